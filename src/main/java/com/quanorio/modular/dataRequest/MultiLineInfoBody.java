/*
 * Requests a block of multi-line text selected by sh_reqInfoId and i_reqParam, then decodes a
 * 16-byte header followed by Unicode text. The header carries the delimiter bytes and the text
 * length. When byt_retText is 0, the text is split into rows on the end-of-line byte, and a row
 * may begin with an 8-character code and a name ended by the stock separator. The rest of each row
 * is split into columns, each optionally tagged with a colour marker. Results land in stockArray,
 * lines and lineColors, indexed by row.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;

import java.util.Vector;

import unnamed.ByteUtil;

public class MultiLineInfoBody extends CommonBody {

	public static final int KJAVA_MULTILINE_INFO_ID_GONGGAO = 1; // 公告
	public static final int KJAVA_MULTILINE_INFO_ID_CAI_FU = 7; // 财富

	/**
	 * The header is 2 + 4 + 5 single bytes + 4 + 1 = 16 bytes, all read before the text.
	 */
	public static final int MIN_RET_LENGTH = 16;

	ByteUtil utility;
	
	public int i_reqParam;

	int i_retInfoLength;
	public int i_retParam;

	/**
	 * 请求字段
	 */
	public short sh_reqInfoId;

	/**
	 * 响应字段
	 */
	public short sh_retInfoId;
	
	byte byt_retEoc;
	byte byt_retEol;

	byte byt_retEos;
	byte byt_retEot;
	public byte byt_retShowColumn; // 列数
	byte byt_retText;

	/**
	 * 各列颜色信息 [行][列]
	 */
	public Vector lineColors = null;

	/**
	 * 解析完毕的股票信息
	 */
	public Stock[] stockArray = null;

	/**
	 * 解析完毕的文本信息
	 */
	public Vector lines = null;

	public String str_RetInfo; // i_retInfoLength 长度

	public MultiLineInfoBody() {
		reqBodyLength = 6; // 2+4
	}

	@Override
	public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
		if (buffer == null
				|| buffer.length - byteArrayOffset < reqBodyLength) {
			return false;
		}

		int offset = byteArrayOffset;
		// The metadata information to be requested.
		ByteUtil.utilFuncShort2byte(buffer, offset, sh_reqInfoId);
		offset += 2; // SHORT 在Java中是2 bytes, int -> 4 byte

		// Parameter of the specific metadata.
		ByteUtil.utilFuncInt2byte(buffer, offset, i_reqParam);
		offset += 4;

		return true;
	}

	@Override
	public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
		boolean bRet = false;
		if (buffer == null
				|| buffer.length - byteArrayOffset < MIN_RET_LENGTH) {
			return false;
		}
		int offset = byteArrayOffset;
		sh_retInfoId = ByteUtil.utilFuncByte2short(buffer, offset);
		offset += 2; // short的长度;
		i_retParam = ByteUtil.utilFuncByte2int(buffer, offset);
		offset += 4; // int 的长度;

		byt_retText = buffer[offset++]; // 1 byte

		byt_retEol = buffer[offset++]; // 1 byte

		byt_retEos = buffer[offset++]; // 1 byte

		byt_retEot = buffer[offset++]; // 1 byte

		byt_retEoc = buffer[offset++]; // 1 byte

		i_retInfoLength = ByteUtil.utilFuncByte2int(buffer, offset);
		offset += 4; // Integer ==>4 bytes.
		
		byt_retShowColumn = buffer[offset++]; // 1 byte

		// The text length comes from the header. For example, with 20 bytes left and a length of
		// 30, the method returns false with the header fields already overwritten.
		if (buffer.length - offset < i_retInfoLength) {
			// 数据缓冲区中，剩余的数据长度不够 要获取的内容长度;
			return false;
		}
		str_RetInfo = ByteUtil.utilFuncUnicodeByte2String(buffer, offset,
				i_retInfoLength);

		// A nonzero byt_retText sets only str_RetInfo. stockArray, lines and lineColors keep
		// whatever an earlier parse left.
		if (byt_retText == 0) {
            utility = ByteUtil.GetInstance(); 
			/*
			 * 按行分隔符 byt_retEol 拆分成多行
			 */
			String[] allLines = ByteUtil
					.utilFuncSplit(str_RetInfo, (char) byt_retEol);
			// There is one slot per row, but only rows with a stock part receive a Stock; the
			// other slots stay null.
			stockArray = new Stock[allLines.length];
			lines = new Vector();
			lineColors = new Vector();
			int pos = -1;
			String[] items;
			int[] itemColors;
			/*
			 * 共有allLines.length 行：每行若含 byt_retEos，则其前为股票代码和名称；
			 * 其余部分按 byt_retEot 划分成列，列内 byt_retEoc 之后的字符表示涨跌颜色。
			 */
			for (int i = 0; i < allLines.length; i++) {
				pos = allLines[i].indexOf((char)byt_retEos);
				StringBuffer line = new StringBuffer(allLines[i]);
				// pos > 0 needs at least one character before the separator. The code is parsed
				// from the start of the row, and the name runs from index 8 to the separator, so a
				// separator at 12 gives a 4-character name.
				if (pos > 0) {
					stockArray[i] = new Stock();
					stockArray[i].stockCode = StockCode.parseFromString(allLines[i]);
					stockArray[i].name = allLines[i].substring(8, pos);// 名称位于8位代码之后
					// Deleting through the separator leaves only the column text for splitting.
					line.delete(0, pos + 1);
				}
				
				char c1=(char) byt_retEot;
				char c2=(char) byt_retEoc;
				items = ByteUtil
						.utilFuncSplit(line.toString(), c1);
				String[] newItems = new String[items.length];
				itemColors = new int[items.length];
				for (int j = 0; j < items.length; j++) {
					pos = items[j].indexOf(c2);
					// Every column starts with this fixed default colour, which is kept when the
					// column has no marker.
					itemColors[j] = 16777216;
					// A marker at position 0 counts as absent, so the column text is kept whole
					// and untrimmed.
					if (pos > 0) {
						newItems[j] = items[j].substring(0, pos).trim();
						// The character right after the marker picks the colour: 'U' is positive,
						// 'D' is negative and anything else is zero. For example, "3.2" followed
						// by the marker and 'D' yields the text "3.2" with ByteUtil.colorNegative.
						switch (items[j].charAt(pos + 1)) {
						case 'U':
							itemColors[j] = ByteUtil.colorPositive;
							break;
						case 'D':
							itemColors[j] = ByteUtil.colorNegative;
							break;
						default:
							itemColors[j] = ByteUtil.colorZero;
							break;
						}

					} else {
						newItems[j] = items[j];
					}
				}
				// lines and lineColors grow in step, so row i's texts and colours share index i.
				lines.addElement(newItems);
				lineColors.addElement(itemColors);
			}

		}
		bRet = true;
		return bRet;
	}
}
