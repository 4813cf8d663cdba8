/*
 * Carries one hot-topic label string on top of the shared TouguBaseResult fields, read and written
 * through a plain getter and setter.
 */
package com.quanorio.tougu.net.result.opinion;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * description：话题 Chip
 */
public class HotTopicChipResult extends TouguBaseResult {
    private String hotLabel;

    public String getHotLabel() {
        return hotLabel;
    }

    public void setHotLabel(String hotLabel) {
        this.hotLabel = hotLabel;
    }
}
