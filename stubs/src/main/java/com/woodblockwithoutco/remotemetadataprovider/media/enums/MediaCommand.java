/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): the
 * player commands.
 */
package com.woodblockwithoutco.remotemetadataprovider.media.enums;

public enum MediaCommand {
    NEXT, PREVIOUS, PLAY, PAUSE
}
