/*
 * Decodes one indicator line from a byte buffer. The buffer holds a 16-byte header of four ints
 * (line type, colour, invalid value, point count) followed by the data ints. parse also tracks the
 * data's max and min, and on success records the bytes consumed in i_length, which is the offset
 * step to whatever follows.
 */
package com.quanorio.modular.data.DataType;

import java.util.Arrays;

import unnamed.ByteUtil;

public class TechData {
    // 线型
    public int mLineType;
    // 线颜色
    public int mDefaultColor;
    // 无效值
    public int mInvalidValue;
    // 数据个数
    public int mDataNum;
    // 数据数组,最多有4组数据
    public int[] mDatas;
    // 放缩范围
    public int mMaxValume;
    public int mMinValume;
 // 数据总长度
    public int i_length;


    
    @Override
    public String toString()
    {
        return "TechData [i_length=" + i_length + ", mDataNum=" + mDataNum + ", mDatas=" + Arrays.toString(mDatas) + ", mDefaultColor="
                + mDefaultColor + ", mInvalidValue=" + mInvalidValue + ", mLineType=" + mLineType + ", mMaxValume=" + mMaxValume
                + ", mMinValume=" + mMinValume + "]";
    }


    public boolean parse(byte[] bytes, int offset)
    {
        boolean bIsSuccess = false;
        if (bytes != null)
        {
            ///-----[ 获取线型 ]-----
            mLineType = ByteUtil.utilFuncByte2int(bytes, offset);
            offset += 4;
            ///-----[ 获取颜色 ]-----
            mDefaultColor = ByteUtil.utilFuncByte2int(bytes, offset);
            offset += 4;
            ///-----[ 获取无效值 ]-----
            mInvalidValue = ByteUtil.utilFuncByte2int(bytes, offset);
            offset += 4;
            ///-----[ 获取数据个数 ]-----
            mDataNum = ByteUtil.utilFuncByte2int(bytes, offset);
            offset += 4;
            ///-----[ 获取数据 ]-----
            // 线型 8 每个数据点有 4 个值
            long count = (mLineType == 8) ? ((long) mDataNum << 2) : (long) mDataNum;
            // Rejects a negative count, or a count needing more bytes than remain. count is a long
            // so that mDataNum << 2 cannot overflow; for example, type 8 with 10 points needs 40
            // ints, which is 160 bytes after the header.
            if (mDataNum < 0 || count > (bytes.length - (long) offset) / 4)
            {
                return bIsSuccess;
            }
            mDatas = new int[(int) count];
            for (int i = 0; i < mDatas.length; i++)
            {
                mDatas[i] = ByteUtil.utilFuncByte2int(bytes, offset);
                // The range starts from the fields' current values rather than being reset, so on
                // a new object both start at 0 and the range always includes 0.
                if (mMaxValume < mDatas[i])
                {
                    mMaxValume = mDatas[i];
                }
                if (mMinValume > mDatas[i])
                {
                    mMinValume = mDatas[i];
                }
                offset += 4;
            }
            // Header plus data, e.g. 40 values give 16 + 160 = 176 bytes; on rejection, i_length
            // and mDatas keep their previous values.
            i_length = 4 * mDatas.length + 16;
            bIsSuccess = true;
        }
        return bIsSuccess;
    }

}
