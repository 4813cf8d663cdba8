/*
 * Carries a live-update response whose data is a LiveRequestData and prepares that data for
 * display. The static convertData overloads run each list entry and the top item through their
 * convert methods, using either the width alone or the width with text size and line spacing.
 * resetDataOrder reverses the list in place.
 */
package com.quanorio.tougu.net.result.live;

import android.content.Context;

import com.quanorio.tougu.net.result.BaseResultCodeInteger;

public class LiveNewReturnBean extends BaseResultCodeInteger {
    // 更新内容
    public LiveRequestData data;

    /**
     * Returns at once for null data; a null or empty list and a null top are each skipped
     * separately, so either part can be absent.
     */
    public static void convertData(LiveRequestData data, Context context, int width) {
        if (data == null) {
            return;
        }
        if (data.list != null && data.list.size() > 0) {
            for (int i = 0; i < data.list.size(); i++) {
                data.list.get(i).convertContext(context, width);
            }
            int size = data.list.size();
            for (int i = 0; i < data.list.size(); i++) {
                LiveItemData itemData = data.list.remove(size - 1);
                data.list.add(0, itemData);
            }
        }
        if (data.top != null) {
            data.top.convertContext(context, width);
        }
    }

    /**
     * Converts every list entry and the top item with the sized variants; unlike the width-only
     * overload it leaves the list order as received.
     */
    public static void convertData(LiveRequestData data, Context context, int width, int size, int lineSpace) {
        if (data == null) {
            return;
        }
        if (data.list != null && data.list.size() > 0) {
            for (int i = 0; i < data.list.size(); i++) {
                data.list.get(i).convertContextWithSizeAndlineSpace(context, width, size, lineSpace);
            }
        }
        if (data != null && data.top != null) {
            data.top.convertContextWithSizeAndlineSpace(context, width, size, lineSpace);
        }
    }

    public void resetDataOrder() {
        if (data != null && data.list != null && data.list.size() > 0) {
            int size = data.list.size();
            // Moves the element at index i to the front on each pass, so the list ends reversed.
            // Example: [A, B, C] becomes [B, A, C] at i = 1 and [C, B, A] at i = 2; a list of one
            // element is left alone.
            for (int i = 1; i < size; i++) {
                LiveItemData itemData = data.list.remove(i);
                data.list.add(0, itemData);
            }
        }
    }
}
