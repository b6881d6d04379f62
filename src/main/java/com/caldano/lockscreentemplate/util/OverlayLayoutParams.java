/*
 * Builds window parameters for a full-screen, translucent overlay window that stays visible while
 * the device is locked.
 */
package com.caldano.lockscreentemplate.util;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window parameters for a full-screen window over everything else, the lock screen included.
 */
public class OverlayLayoutParams {
    /**
     * TYPE_SYSTEM_ERROR and FLAG_SHOW_WHEN_LOCKED are deprecated in later API levels; this
     * silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static WindowManager.LayoutParams create() {
        // From API 26 (O) the overlay type apps may use is TYPE_APPLICATION_OVERLAY; older
        // releases get TYPE_SYSTEM_ERROR.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
    }
}
