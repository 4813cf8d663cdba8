// Stand-in for the Hyphenate EaseUI library's com.hyphenate.easeui.controller.EaseUI (not served by
// any registry): holds the notifier. EaseUI counts its own chat screens in the foreground; the app
// has none of them, so there never are any.
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public boolean hasForegroundActivies() {
        return false;
    }
}
