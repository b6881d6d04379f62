/*
 * Static helpers that start and stop the two media services from any Context. The notification
 * variant passes the album cover size as extras under the keys its onStartCommand reads.
 * @TargetApi only silences lint, so callers must check the platform level themselves.
 */
package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceLauncher {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startMusicService(Context context) {
        context.startService(new Intent(context, MusicService.class));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void startNotificationService(Context context, int width, int height) {
        // Width and height go into separate extras; a missing one falls back to 1920 in the
        // service.
        Intent intent_service = new Intent(context, NotificationRemoteControllerService.class);
        intent_service.putExtra("extra:album_cover_height", height);
        intent_service.putExtra("extra:album_cover_width", width);
        context.startService(intent_service);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void stopNotificationService (Context context) {
        context.stopService(new Intent(context, NotificationRemoteControllerService.class));
    }
}
