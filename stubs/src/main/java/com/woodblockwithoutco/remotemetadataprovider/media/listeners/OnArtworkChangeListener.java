/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): a
 * listener told of the album art of the playing track.
 */
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
