/*
 * Decodes a list of F10 items: a 4-byte count followed by that many 66-byte entries, each handed
 * to NewsData.parseF10. The request side writes nothing and always returns true.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.NewsData;

import unnamed.ByteUtil;

/**
 * F10列表数据
 */
public class F10ListBody extends CommonBody {
    public NewsData[] retF10ItemListData;
    public int i_retColumnNum;

    public static final int MIN_RET_LENGTH = 4;

    public F10ListBody() {
        reqBodyLength = 8;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        return true;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        if (buffer == null || buffer.length - byteArrayOffset < MIN_RET_LENGTH) {
            return false;
        }

        int offset = byteArrayOffset;
        boolean bRet = false;
        i_retColumnNum = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4; // int -> 4 byte

        // Each entry is a fixed 66-byte slot. For example, 5 items need 330 bytes after the count,
        // and the long cast stops a large count from overflowing the check.
        final int BULLETIN_INFO_SIZE = 66;
        if (i_retColumnNum < 0
                || buffer.length - offset < (long) i_retColumnNum * BULLETIN_INFO_SIZE) {
            return false;
        }

        // After the size check the array is always replaced. A count of zero therefore yields an
        // empty array rather than null.
        this.retF10ItemListData = new NewsData[i_retColumnNum];
        for (int i = 0; i < i_retColumnNum; i++) {
            retF10ItemListData[i] = new NewsData();
            retF10ItemListData[i].parseF10(buffer, offset);
            offset += BULLETIN_INFO_SIZE;
        }
        bRet = true;
        return bRet;

    }

}
