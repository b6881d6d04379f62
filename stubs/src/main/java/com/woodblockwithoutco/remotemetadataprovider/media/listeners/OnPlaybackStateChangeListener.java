/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): a
 * listener told of the play state.
 */
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState state);
}
