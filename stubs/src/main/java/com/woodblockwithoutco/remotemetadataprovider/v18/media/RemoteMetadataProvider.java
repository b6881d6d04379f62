/*
 * Stand-in for the remote-metadata-provider library (v18 package; not to be had): the provider,
 * handing on to the framework. Metadata, artwork and play state come from an
 * android.media.RemoteController (API 19; the system feeds it only when the app is an enabled
 * notification listener); commands go to that controller's client, or as media keys through
 * AudioManager (before API 19, as a media-button broadcast, and no updates arrive).
 */
package com.woodblockwithoutco.remotemetadataprovider.v18.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.view.KeyEvent;

import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener;

public class RemoteMetadataProvider {
    private static RemoteMetadataProvider instance;

    private final Context context;
    private final AudioManager audioManager;
    private RemoteController remoteController;
    private boolean clientActive;
    private OnPlaybackStateChangeListener playbackListener;
    private OnArtworkChangeListener artworkListener;
    private OnMetadataChangeListener metadataListener;

    private RemoteMetadataProvider(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider(context.getApplicationContext());
        }
        return instance;
    }

    public void setOnPlaybackStateChangeListener(OnPlaybackStateChangeListener listener) {
        playbackListener = listener;
    }

    public void setOnArtworkChangeListener(OnArtworkChangeListener listener) {
        artworkListener = listener;
    }

    public void setOnMetadataChangeListener(OnMetadataChangeListener listener) {
        metadataListener = listener;
    }

    /** Starts receiving updates; artwork comes scaled to the given size. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void acquireRemoteControls(int artworkWidth, int artworkHeight) {
        // The controller is built only once until dropRemoteControls clears it, so a later call
        // with another size keeps the first size; before API 19 nothing is built.
        if (remoteController == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            remoteController = new RemoteController(context, new Client());
            remoteController.setArtworkConfiguration(artworkWidth, artworkHeight);
            audioManager.registerRemoteController(remoteController);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setPlaybackPositionSyncEnabled(boolean enabled) {
        if (remoteController != null) {
            remoteController.setSynchronizationMode(enabled ? RemoteController.POSITION_SYNCHRONIZATION_CHECK
                    : RemoteController.POSITION_SYNCHRONIZATION_NONE);
        }
    }

    /** Stops receiving updates (the controller is dropped either way). */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void dropRemoteControls(boolean destroyRemoteControls) {
        if (remoteController != null) {
            audioManager.unregisterRemoteController(remoteController);
            remoteController = null;
        }
        clientActive = false;
    }

    public boolean isClientActive() {
        return clientActive;
    }

    /** Sends a press of the key to the current client; false when there is none to take it. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean sendMediaCommand(int keyCode) {
        // Needs a controller from acquireRemoteControls; the up event is sent only if the down
        // event was taken, and a refusal of either gives false.
        return remoteController != null
                && remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                && remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Dispatches the command's media key through the system, to whichever player takes it. */
    public boolean sendMediaCommand(MediaCommand command) {
        // Unlike the key-code overload, this needs no controller and returns true whether or not
        // any player took the key.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, command.keyCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                audioManager.dispatchMediaKeyEvent(event);
            } else {
                context.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event), null);
            }
        }
        return true;
    }

    /** Kept apart so that the provider loads where RemoteController does not exist. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private class Client implements RemoteController.OnClientUpdateListener {

        @Override
        public void onClientChange(boolean clearing) {
            clientActive = !clearing;
        }

        @Override
        public void onClientPlaybackStateUpdate(int state) {
            // Updates of this form carry no timing, so the position goes on as -1 and the speed as
            // 1.
            onClientPlaybackStateUpdate(state, 0, -1, 1f);
        }

        @Override
        public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
            if (playbackListener != null) {
                playbackListener.onPlaybackStateChanged(toPlayState(state), currentPosMs, speed);
            }
        }

        /**
         * Transport-control flags are ignored; no listener hears of them.
         */
        @Override
        public void onClientTransportControlUpdate(int transportControlFlags) {
        }

        @Override
        public void onClientMetadataUpdate(RemoteController.MetadataEditor editor) {
            if (metadataListener != null) {
                metadataListener.onMetadataChanged(
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null),
                        editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, null),
                        editor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 0));
            }
            if (artworkListener != null) {
                artworkListener.onArtworkChanged(editor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null));
            }
        }

        private PlayState toPlayState(int state) {
            switch (state) {
                case RemoteControlClient.PLAYSTATE_PAUSED: return PlayState.PAUSED;
                case RemoteControlClient.PLAYSTATE_PLAYING: return PlayState.PLAYING;
                case RemoteControlClient.PLAYSTATE_FAST_FORWARDING: return PlayState.FAST_FORWARDING;
                case RemoteControlClient.PLAYSTATE_REWINDING: return PlayState.REWINDING;
                case RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS: return PlayState.SKIPPING_FORWARDS;
                case RemoteControlClient.PLAYSTATE_BUFFERING: return PlayState.BUFFERING;
                // Any state not listed, such as skipping backwards or error, maps to STOPPED.
                default: return PlayState.STOPPED;
            }
        }
    }
}
