/*
 * Requests a page of bulletin summaries, given a start id and a count. The reply is decoded into
 * three parallel arrays: full records in i_data, id strings in bulletinIDs and titles in titles.
 * It is a 4-byte count followed by that many fixed entries, and the whole payload is size-checked
 * once before any array is allocated.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.BulletinListData;

import java.util.Arrays;

import unnamed.ByteUtil;

/**
 * 公告列表
 */
public class BulletinListBody extends CommonBody {

    public static final int MIN_RET_LENGTH = 4;

    public String[] bulletinIDs;
    public BulletinListData i_data[];
    public int i_reqNum; // 请求条数
    public int i_reqProId; // 请求起始
    public int i_retNum;
    public String[] titles;// 是每条公告标题

    public BulletinListBody()
    {
        // The request is two ints: the start id, then the count.
        reqBodyLength = 8;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        if (buffer == null || buffer.length - byteArrayOffset < reqBodyLength) {
            return false;
        }

        // 请求起始Id
        int offset = byteArrayOffset;
        ByteUtil.utilFuncInt2byte(buffer, offset, i_reqProId);
        offset += 4; // int -> 4 byte

        ByteUtil.utilFuncInt2byte(buffer, offset, i_reqNum);
        offset += 4; // int -> 4 byte

        return true;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        if (buffer == null || buffer.length - byteArrayOffset < MIN_RET_LENGTH) {
            return false;
        }

        int offset = byteArrayOffset;
        boolean bRet = false;
        i_retNum = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4; // int ->4 byte

        // The loop consumes 4 + 20 + 65 = 89 bytes per entry, which equals this 4 + 19 + 66.
        final int BULLETIN_INFO_SIZE = 4 + 19 + 66;
        // The count is widened to long so that a huge count cannot overflow the product and pass
        // the check. For example, 3 entries need 267 bytes after the count. A negative count is
        // rejected outright.
        if (i_retNum < 0
                || buffer.length - offset < (long) i_retNum * BULLETIN_INFO_SIZE) {
            return false;
        }

        // All three arrays are replaced together, so index i refers to the same bulletin in each
        // of them.
        i_data = new BulletinListData[i_retNum];
        bulletinIDs = new String[i_retNum];
        titles = new String[i_retNum];
        for (int i = 0; i < i_retNum; i++) {
            i_data[i] = new BulletinListData();
            // 摘要ID
            int nID = ByteUtil.utilFuncByte2int(buffer, offset);
            offset += 4; // int -> 4 byte

            // 时间 yyyy-MM-dd HH:mm:ss
            String nTime = ByteUtil.utilFuncBytes2AsciiString(buffer, offset,
                    19);
            offset += 19 + 1; // 19 + 1 bytes

            // 摘要标题
            String nTitle = ByteUtil.utilFuncUnicodeByte2String(buffer, offset,
                    64);
            offset += 64 + 1; // 64 + 1 bytes

            i_data[i].i_Id = nID;
            i_data[i].i_time = nTime;
            i_data[i].i_title = nTitle;

            // The id is stored as its decimal text, so 1024 becomes "1024".
            bulletinIDs[i] = "" + i_data[i].i_Id;
            titles[i] = i_data[i].i_title;
        }
        bRet = true;
        return bRet;
    }

    @Override
    public String toString() {
        return "BulletinListBody [bulletinIDs=" + Arrays.toString(bulletinIDs)
                + ", i_data=" + Arrays.toString(i_data) + ", i_reqNum="
                + i_reqNum + ", i_reqProId=" + i_reqProId + ", i_retNum="
                + i_retNum + ", titles=" + Arrays.toString(titles) + "]";
    }

}
