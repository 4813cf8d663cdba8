/*
 * Routes database parameters through the DES singleton, encrypting single values or arrays and
 * decrypting stored values. A null input maps to an empty string, or to null for arrays.
 */
package com.pingan.core.happy.db;

public class DbParamsConverter {

    public static String[] enCryptParam(String[] params) {
        if (params != null) {
            // Builds a new array so the caller's params stay unchanged. Null or empty elements
            // come back as empty strings.
            String[] enCryptValues = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                String originalValue = params[i];
                String enCryptValue = DES.getInstance().encrypt(originalValue);
                enCryptValues[i] = enCryptValue;
            }
            return enCryptValues;
        }
        return null;
    }

    public static String enCryptParam(Object value) {

        if (value != null) {
            // Concatenation turns any value into its string form, so 42 becomes "42" before
            // encryption.
            String originalValue = "" + value;
            return DES.getInstance().encrypt(originalValue);
        }
        return "";
    }

    public static String deCryptParam(String value) {

        if (value != null) {

            return DES.getInstance().decrypt(value);
        }
        return "";
    }
}
