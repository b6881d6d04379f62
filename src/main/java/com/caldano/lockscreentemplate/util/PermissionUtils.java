package com.caldano.lockscreentemplate.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The special permissions the user grants in system settings (granted at install below API 23).
 */
public class PermissionUtils {
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
