/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): the
 * player commands, each with the media key code it is sent as.
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media.enums;

import android.view.KeyEvent;

public enum MediaCommand {
    NEXT(KeyEvent.KEYCODE_MEDIA_NEXT),
    PREVIOUS(KeyEvent.KEYCODE_MEDIA_PREVIOUS),
    PLAY(KeyEvent.KEYCODE_MEDIA_PLAY),
    PAUSE(KeyEvent.KEYCODE_MEDIA_PAUSE);

    public final int keyCode;

    MediaCommand(int keyCode) {
        this.keyCode = keyCode;
    }
}
