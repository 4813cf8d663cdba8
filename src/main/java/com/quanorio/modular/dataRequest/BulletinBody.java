/*
 * Builds the request for one bulletin by id and decodes the bulletin that comes back. The reply is
 * a 4-byte id, a 20-byte time slot, a 65-byte title slot, a 4-byte content length and then that
 * many bytes of content. Both methods work on a caller-supplied buffer at a given offset and
 * return false rather than throwing.
 */
package com.quanorio.modular.dataRequest;

import unnamed.ByteUtil;

/**
 * 公告详细信息
 */
public class BulletinBody extends CommonBody {

    /**
     * This is the fixed part of the reply before the content: 4 + 20 + 65 + 4 = 93. Any reply
     * shorter than that is rejected before a field is read.
     */
    public static final int MIN_RET_LENGTH = 93; // 4 + 20 + 65 + 4 bytes

    public int i_reqId;
    public int i_retConLen;
    public String i_retContent;
    public int i_retId;
    public String i_retTime;
    public String i_retTitle;

    /**
     * The request is only i_reqId, so it is 4 bytes.
     */
    public BulletinBody() {
        reqBodyLength = 4;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        if (buffer == null || buffer.length - byteArrayOffset < reqBodyLength) {
            return false;
        }
        // 请求公告Id
        int offset = byteArrayOffset;
        ByteUtil.utilFuncInt2byte(buffer, offset, i_reqId);
        offset += 4; // int -> 4 byte
        return true;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        if (buffer == null || buffer.length - byteArrayOffset < MIN_RET_LENGTH) {
            return false;
        }
        int offset = byteArrayOffset;
        // 返回id
        i_retId = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4; // int -> 4 byte

        // 返回time, yyyy-MM-dd HH:mm:ss
        i_retTime = ByteUtil.utilFuncBytes2AsciiString(buffer, offset, 19);
        // Only 19 characters are decoded, but the slot is 20 bytes wide, so the offset also skips
        // the trailing byte.
        offset += 20; // 19 + 1 bytes

        // 返回标题
        i_retTitle = ByteUtil.utilFuncUnicodeByte2String(buffer, offset, 64);
        offset += 65; // 64 + 1 bytes

        // 获取返回内容的长度
        i_retConLen = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4; // int -> 4 byte

        // The content length comes from the wire, so it is checked against what remains. For
        // example, if 50 bytes follow the header, a length of 60 returns false. In that case
        // i_retContent keeps its old value while the header fields are already overwritten.
        if (buffer.length - offset < i_retConLen) {
            // 数据缓冲区中，剩余的数据长度不够 要获取的公告内容长度;
            return false;
        }

        // 获取公告内容
        i_retContent = ByteUtil.utilFuncUnicodeByte2String(buffer, offset,
                i_retConLen);

        return true;
    }

    @Override
    public String toString() {
        return "BulletinBody [i_reqId=" + i_reqId + ", i_retConLen="
                + i_retConLen + ", i_retContent=" + i_retContent + ", i_retId="
                + i_retId + ", i_retTime=" + i_retTime + ", i_retTitle="
                + i_retTitle + "]";
    }

}
