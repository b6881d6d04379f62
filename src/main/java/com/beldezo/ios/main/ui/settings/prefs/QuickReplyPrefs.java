package com.beldezo.ios.main.ui.settings.prefs;

import android.content.Context;

import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;

/**
 * Quick reply settings; the application gives it its context at start.
 */
public class QuickReplyPrefs {
    private static QuickReplyPrefs instance;
    private final Context context;

    private QuickReplyPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new QuickReplyPrefs(context);
    }

    public static QuickReplyPrefs getInstance() {
        return instance;
    }

    public boolean isQuickReplyEnabled() {
        return TimeFormatUtil.isQuickReplyEnabled(context);
    }

    public void setQuickReplyEnabled(boolean enabled) {
        TimeFormatUtil.setQuickReplyEnabled(context, enabled);
    }

    public boolean isPremium() {
        return AdPrefsStore.isPremium(context);
    }
}
