/*
 * Converts between Java values and the byte fields of binary packages, and formats numbers for
 * display. Ints and longs go through ByteUtils, and shorts through inline shifts. Text fields stop
 * at the first NUL byte or at the field length. Writes clip at the buffer's end and return the
 * count written. The time, date and minute-line helpers turn packed decimal integers into strings,
 * and the singleton only carries the DES key while every other member is static.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * Reads and writes the fields of the quote server's binary packages: little-endian numbers
 * (the byte order ByteUtils reads), NUL-padded ASCII and text fields, and the few display
 * helpers the chart views share.
 */
public class ByteUtil {

    /** Size of the reusable buffer for package bodies. */
    public static final int RECV_BUFFER_SIZE = 64 * 1024;

    /** Error id reported when a package fails without an error body (ErrorBody.ERROR_SYSTEM_ERR). */
    public static int LAST_ERROR_ID = 1001;

    /** Colours of a rising, falling and unchanged item, as in the quote pages. */
    public static final int colorPositive = 0xFFF24439;
    public static final int colorNegative = 0xFF1AAE52;
    public static final int colorZero = 0xFF333333;

    /**
     * ASCII fields are decoded and encoded with US-ASCII and text fields with UTF-8, where one
     * character may take up to four bytes.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Charset TEXT = Charset.forName("UTF-8");

    private static ByteUtil instance;

    /** DES key for packages sent with ENCRYPT_DES; set by the session setup. */
    public byte[] systemOptionDesKey;

    /**
     * Creates the one instance on first use; synchronized so threads calling at the same moment
     * cannot create two.
     */
    public static synchronized ByteUtil GetInstance() {
        if (instance == null) {
            instance = new ByteUtil();
        }
        return instance;
    }

    public static int utilFuncByte2int(byte[] buf, int offset) {
        return ByteUtils.readSmallInt(buf, offset);
    }

    public static long utilFuncByte2long(byte[] buf, int offset) {
        return ByteUtils.readSmallLong(buf, offset);
    }

    public static short utilFuncByte2short(byte[] buf, int offset) {
        // Low byte first, each byte masked with 0xff so a negative byte does not spread its sign:
        // bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1 once cast to short.
        return (short) ((buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8));
    }

    public static void utilFuncInt2byte(byte[] buf, int offset, int value) {
        // Needs four bytes of room from offset; otherwise System.arraycopy throws
        // IndexOutOfBoundsException and nothing is written.
        System.arraycopy(ByteUtils.toSmallByte(value), 0, buf, offset, 4);
    }

    public static void utilFuncShort2byte(byte[] buf, int offset, short value) {
        // Inverse of utilFuncByte2short: 0x1234 is written as 0x34, then 0x12.
        buf[offset] = (byte) (value & 0xff);
        buf[offset + 1] = (byte) ((value >> 8) & 0xff);
    }

    public static void utilFuncByteCopyByte(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length) {
        // Takes the destination first, the reverse of System.arraycopy's argument order.
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    /** ASCII field of at most length bytes, ending at the first NUL. */
    public static String utilFuncBytes2AsciiString(byte[] buf, int offset, int length) {
        // The string ends at the first NUL, after length bytes or at the buffer's end, whichever
        // comes first.
        return new String(buf, offset, fieldLength(buf, offset, length), ASCII);
    }

    /** Text field of at most length bytes, ending at the first NUL. */
    public static String utilFuncUnicodeByte2String(byte[] buf, int offset, int length) {
        return new String(buf, offset, fieldLength(buf, offset, length), TEXT);
    }

    /** Writes the string's ASCII bytes; returns how many were written. */
    public static int utilFuncAsciiString2Bytes(byte[] buf, int offset, String str) {
        // A null string writes nothing and returns 0, and characters US-ASCII cannot hold are
        // written as '?'. No NUL terminator is added, and only the buffer's end limits the count.
        return copy(buf, offset, str == null ? new byte[0] : str.getBytes(ASCII), Integer.MAX_VALUE);
    }

    public static int utilFuncString2UnicodeByte(byte[] buf, int offset, String str) {
        return utilFuncString2UnicodeByte(buf, offset, str, Integer.MAX_VALUE);
    }

    /** Writes the string's text bytes, at most maxLength of them; returns how many were written. */
    public static int utilFuncString2UnicodeByte(byte[] buf, int offset, String str, int maxLength) {
        // maxLength counts bytes, not characters.
        return copy(buf, offset, str == null ? new byte[0] : str.getBytes(TEXT), maxLength);
    }

    /** Splits at each separator; a separator at the very end gives no empty last item. */
    public static String[] utilFuncSplit(String str, char separator) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        if (str == null) {
            return new String[0];
        }
        int start = 0;
        int pos;
        // Each separator closes one part, so adjacent separators give an empty part: "a,,b,"
        // yields "a", "" and "b".
        while ((pos = str.indexOf(separator, start)) >= 0) {
            parts.add(str.substring(start, pos));
            start = pos + 1;
        }
        // Only a non-empty tail is added, so "" gives an empty array and "a," gives just "a".
        if (start < str.length()) {
            parts.add(str.substring(start));
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hong Kong board markets (StockCode.MARKET_HK_MAIN_BOARD to MARKET_HK_ETS). */
    public static boolean isHKMarket(int market) {
        return market >= 11 && market <= 14;
    }

    /** The day part (yyyy-MM-dd) of an F10 date such as "2016-01-05 00:00:00". */
    public static String getDate(String date) {
        if (date == null) {
            return "";
        }
        date = date.trim();
        // Null gives "". Strings of ten characters or fewer come back trimmed but whole; only
        // longer ones are cut to their first ten.
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    /** HHmmss as "HH:mm", or "HH:mm:ss" with seconds. */
    public static String utilFuncIntToTime(int time, boolean withSeconds) {
        // Splits by decimal places: 93005 gives hour 9, minute 30 and second 5, shown as "09:30"
        // or "09:30:05".
        int h = time / 10000;
        int m = (time / 100) % 100;
        int s = time % 100;
        return withSeconds ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", h, m);
    }

    /** yyyyMMdd as "yyyy-MM-dd". */
    public static String utilFuncIntToDate(int date) {
        // 20160105 splits into 2016, 01 and 05, giving "2016-01-05".
        return String.format("%04d-%02d-%02d", date / 10000, (date / 100) % 100, date % 100);
    }

    /**
     * Time of a point of the minute line: index 0 to 120 run from 09:30 to 11:30, the rest from
     * 13:01 to 15:00.
     */
    public static String indexToText(int index) {
        // Index 0 gives 570 minutes (09:30) and 120 gives 690 (11:30); index 121 restarts at 13:00
        // plus one, 781 minutes (13:01), and 240 gives 900 (15:00).
        int minutes = index <= 120 ? 9 * 60 + 30 + index : 13 * 60 + (index - 120);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static int fieldLength(byte[] buf, int offset, int length) {
        // Capping at buf.length - offset keeps the scan inside the array when a field would run
        // past the buffer.
        int max = Math.min(length, buf.length - offset);
        int n = 0;
        while (n < max && buf[offset + n] != 0) {
            n++;
        }
        return n;
    }

    private static int copy(byte[] buf, int offset, byte[] bytes, int maxLength) {
        // Writes the smallest of the byte count, maxLength and the room left: 10 bytes with
        // maxLength 8 and 5 bytes of room writes 5.
        int n = Math.min(Math.min(bytes.length, maxLength), buf.length - offset);
        System.arraycopy(bytes, 0, buf, offset, n);
        return n;
    }
}
