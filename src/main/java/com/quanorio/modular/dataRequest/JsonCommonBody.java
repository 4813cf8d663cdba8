/*
 * Base class for bodies whose request is JSON text. A subclass fills jsonString and reqBodyLength
 * in initReqLength, which must run before copyBytesReqBody. The text is written as Unicode or
 * ASCII according to bUnicode.
 */
package com.quanorio.modular.dataRequest;

import unnamed.ByteUtil;

public abstract class JsonCommonBody extends CommonBody {
    public JsonCommonBody() {
    }

    public boolean bUnicode;

    abstract public void initReqLength();

    public String jsonString;

    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        boolean bRet = false;
        if (jsonString == null || buffer == null
                || buffer.length - byteArrayOffset < reqBodyLength) {
            return bRet;
        }
        if (bUnicode) {
            ByteUtil.utilFuncString2UnicodeByte(buffer, byteArrayOffset,
                    jsonString);
        } else {
            ByteUtil.utilFuncAsciiString2Bytes(buffer, byteArrayOffset,
                    jsonString);
        }
        // The last request byte is set to 0 as a terminator. Because subclasses set reqBodyLength
        // to the text length plus one, this byte falls at the end of the body.
        buffer[byteArrayOffset + reqBodyLength - 1] = 0;
        bRet = true;

        return bRet;
    }

    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        return true;

    }

}
