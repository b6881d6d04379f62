package com.beldezo.ios.main;

import android.app.Application;

import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;

/**
 * The app's start: gives the settings singletons their context.
 */
public class LockerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QuickReplyPrefs.init(this);
    }
}
