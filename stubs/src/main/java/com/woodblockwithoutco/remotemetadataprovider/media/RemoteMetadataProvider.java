/*
 * Stand-in for the remote-metadata-provider library (pre-18 package; not to be had): the provider.
 * It hands everything on to the v18 stand-in, which talks to the framework (RemoteController,
 * media key dispatch through AudioManager); only the listener shapes differ.
 */
package com.woodblockwithoutco.remotemetadataprovider.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

public class RemoteMetadataProvider {
    /** Artwork size asked for, as this API takes none. */
    private static final int ARTWORK_SIZE = 512;
    private static RemoteMetadataProvider instance;

    private final com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider provider;

    private RemoteMetadataProvider(Context context) {
        provider = com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider.getInstance(context);
    }

    /**
     * The context passed on later calls is ignored once the instance exists.
     */
    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider(context);
        }
        return instance;
    }

    public void setOnPlaybackStateChangeListener(final OnPlaybackStateChangeListener listener) {
        provider.setOnPlaybackStateChangeListener(new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener() {
            @Override
            public void onPlaybackStateChanged(com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState state, long position, float speed) {
                // The state is matched by constant name, so both PlayState enums must keep the
                // same names or valueOf throws; the position and speed are dropped.
                listener.onPlaybackStateChanged(PlayState.valueOf(state.name()));
            }
        });
    }

    public void setOnArtworkChangeListener(final OnArtworkChangeListener listener) {
        provider.setOnArtworkChangeListener(new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener() {
            @Override
            public void onArtworkChanged(Bitmap artwork) {
                listener.onArtworkChanged(artwork);
            }
        });
    }

    public void setOnMetadataChangeListener(final OnMetadataChangeListener listener) {
        provider.setOnMetadataChangeListener(new com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener() {
            @Override
            public void onMetadataChanged(String artist, String title, String album, String albumArtist, long duration) {
                listener.onMetadataChanged(artist, title, album, albumArtist, duration);
            }
        });
    }

    public void acquireRemoteControls() {
        provider.acquireRemoteControls(ARTWORK_SIZE, ARTWORK_SIZE);
    }

    public void dropRemoteControls(boolean destroyRemoteControls) {
        provider.dropRemoteControls(destroyRemoteControls);
    }

    public boolean isClientActive() {
        return provider.isClientActive();
    }

    public boolean sendMediaCommand(int keyCode) {
        return provider.sendMediaCommand(keyCode);
    }

    public boolean sendMediaCommand(MediaCommand command) {
        return provider.sendMediaCommand(com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand.valueOf(command.name()));
    }
}
