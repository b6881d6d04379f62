/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): a
 * listener told of the playing track's metadata, in the library's documented order.
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

public interface OnMetadataChangeListener {
    void onMetadataChanged(String artist, String title, String album, String albumArtist, long duration);
}
