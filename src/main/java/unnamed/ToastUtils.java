/*
 * Mixed static helpers on top of the quotation CommonUtils: null-tolerant toasts, decimal
 * formatting, conversions between dp, px and sp, scaling from a 720px design width, a connectivity
 * check, and Java object serialization to a file path. Each method stands alone, and none of them
 * share state.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Toast, size and network helpers; the number/date formatting (FormatFloat, convertTime,
 * convertDateExceptYear) is the quotation CommonUtils'.
 */
public class ToastUtils extends com.quanorio.tougu.module.quotation.utils.CommonUtils {

    /** Width in px of the screen the fixed px sizes were laid out for. */
    private static final float DESIGN_WIDTH_PX = 720f;

    public static void showToask(Context context, String msg) {
        // A null context skips the toast silently.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Rounded to precision decimals; none when precision is 0 or less. */
    public static String FormatFloat(double sourceVal, int precision) {
        // The pattern has exactly precision zeros after the point. Precision 2 gives "0.00", so
        // 3.14159 becomes "3.14", while zero or a negative precision gives "0". The decimal
        // separator follows the default locale.
        StringBuilder pattern = new StringBuilder(precision > 0 ? "0." : "0");
        for (int i = 0; i < precision; i++) {
            pattern.append('0');
        }
        return new DecimalFormat(pattern.toString()).format(sourceVal);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 1.5 gives 15.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A px size laid out for a 720px wide screen, scaled to this screen's width. */
    public static int getFitPx(Context context, float px) {
        // For example, 36px on a 1080px wide screen gives 36*1080/720 = 54.
        return (int) (px * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH_PX + 0.5f);
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Writes the object to the file; false when it could not be written. */
    public static boolean serialize(Object object, String path) {
        ObjectOutputStream out = null;
        try {
            // Overwrites any existing file. The object and everything it references must be
            // Serializable; otherwise writeObject throws and the method returns false.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closing in finally releases the file on both the success and the failure path;
            // errors from close are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Reads back what serialize wrote; null when the file is missing or unreadable. */
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // The cast is unchecked, so a file holding another type fails later at the caller, not
            // here.
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
