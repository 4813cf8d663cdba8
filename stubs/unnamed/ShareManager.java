// Stand-in for the share SDK's entry point (not served by any registry), under the name and package
// the app imports it by: init keeps the app ids once per process, getInstance is null before that.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    private static ShareManager sInstance;

    private final Map<String, String> mAppParams;

    private ShareManager(Map<String, String> appParams) {
        mAppParams = new HashMap<String, String>(appParams);
    }

    public static void init(Context context, Map<String, String> appParams) {
        sInstance = new ShareManager(appParams);
    }

    public static ShareManager getInstance() {
        return sInstance;
    }
}
