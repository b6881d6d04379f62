/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): a
 * listener told of the play state, with the position (ms, -1 when unknown) and speed.
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState state, long position, float speed);
}
