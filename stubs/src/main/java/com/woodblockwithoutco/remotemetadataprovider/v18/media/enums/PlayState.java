/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): the
 * player's play state.
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media.enums;

public enum PlayState {
    STOPPED, PAUSED, PLAYING, FAST_FORWARDING, REWINDING, SKIPPING_FORWARDS, BUFFERING
}
