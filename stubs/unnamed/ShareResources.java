// Stand-in for the share SDK's resource table (not served by any registry), under the name and
// package the app imports it by: the resources of its test screen, which live in the app's R.
package unnamed;

import com.quanorio.stock.level2.R;

public class ShareResources {
    public static class LayoutRes {
        public static final int main_activity = R.layout.main_activity;
    }

    public static class IdRes {
        public static final int btn1 = R.id.btn1;
    }

    public static class StringRes {
        public static final int app_name = R.string.app_name;
    }

    public static class DrawableRes {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }
}
