/*
 * Maps an error code to message text, returning an empty string for every code.
 */
package com.quanorio.tougu.utils;

public class ErrorMessageParse {

    public static String parseFromErrorCode(int errorCode){
        return "";
    }
}
