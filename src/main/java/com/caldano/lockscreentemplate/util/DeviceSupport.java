package com.caldano.lockscreentemplate.util;

import android.os.Build;

public class DeviceSupport {
    /** Notification listeners exist from API 18 on. */
    public static boolean isNotificationListenerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
