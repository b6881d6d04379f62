/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): a
 * listener told of the album art of the playing track.
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
