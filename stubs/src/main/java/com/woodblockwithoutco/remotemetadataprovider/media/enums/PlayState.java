/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): the
 * player's play state.
 */
package com.woodblockwithoutco.remotemetadataprovider.media.enums;

public enum PlayState {
    STOPPED, PAUSED, PLAYING, FAST_FORWARDING, REWINDING, SKIPPING_FORWARDS, BUFFERING
}
