/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): a
 * listener told of the playing track's metadata, in the library's documented order.
 */
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

public interface OnMetadataChangeListener {
    void onMetadataChanged(String artist, String title, String album, String albumArtist, long duration);
}
