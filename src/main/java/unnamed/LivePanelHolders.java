package unnamed;

import android.view.View;

public class LivePanelHolders {
    /**
     * 直播条目面板的基类，持有实际显示的 layout
     */
    public static abstract class PanelBase {
        /**
         * 实际显示的内容 View，由子类创建
         */
        public View layout;

        /**
         * 默认类型为 0
         */
        public int getBaseType() {
            return 0;
        }

        /**
         * 在 layout 中查找 view
         */
        @SuppressWarnings("unchecked")
        public <T> T findView(int id) {
            // This cast is unchecked and does not fail here; a wrong type fails later, where the
            // result is assigned.
            return (T) layout.findViewById(id);
        }

        /**
         * 在 layout 中查找 view
         */
        public View findViewById(int id) {
            return layout.findViewById(id);
        }

        /**
         * 根据 id 找到 view
         */
        public <T> T parseView(int viewID) {
            return this.findView(viewID);
        }

    }
}
