/*
 * Static helpers over Android system services: one reports whether the active network is mobile
 * data, the other requests or abandons transient audio focus for the music stream.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemUtils {

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which yields false; context must be non-null here.
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        // 判断当前网络是否是移动数据网络
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }

        return false;
    }
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean setAudioFocus(Context context, boolean isFocus) {
        // A null context skips the audio manager and returns false; passing a null listener means
        // no focus-change callbacks arrive, and true means the system answered
        // AUDIOFOCUS_REQUEST_GRANTED.
        boolean result = false;
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (isFocus) {
                result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                result = am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }
        return result;
    }
}
