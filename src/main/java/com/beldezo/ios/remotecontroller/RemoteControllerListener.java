package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.media.RemoteController;
import android.os.Build;

/**
 * Receives the updates of the KitKat RemoteController (metadata, play state, client changes).
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public interface RemoteControllerListener extends RemoteController.OnClientUpdateListener {
}
