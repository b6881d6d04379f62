/*
 * Connects the device's current media session to the app's EventBus. At start it picks a session
 * that is playing or paused and subscribes to its callbacks. It then posts TrackInfo and
 * PlaybackStatus events, plus a PlaybackPosition every second while playing. In the other
 * direction, MediaKeyEvent posts become transport commands on that session. onStartCommand must
 * register callbacks and sync the state before startPositionUpdates runs, because that method
 * reads the active flag which stateFromPlaybackState sets. The session list is readable only once
 * the user has enabled this class as a notification listener, so every step is gated on that
 * check.
 */
package com.beldezo.ios.remotecontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.beldezo.ios.remotecontroller.model.MediaKeyEvent;
import com.beldezo.ios.remotecontroller.model.PlaybackPosition;
import com.beldezo.ios.remotecontroller.model.PlaybackStatus;
import com.beldezo.ios.remotecontroller.model.TrackInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MusicService extends NotificationListenerService {
    /**
     * Static, so all instances share one handler. Controller callbacks and the position loop both
     * run on it, which lets removeCallbacks cancel the loop from either path.
     */
    private static Handler handler = new Handler();
    private String tag = "MusicService";
    private MediaController controller;
    private MediaSessionManager sessionManager;
    private MediaController.TransportControls transportControls;
    /**
     * True while the tracked session is playing-like or paused, false otherwise. It is written
     * only by stateFromPlaybackState.
     */
    private boolean active;
    /**
     * Also flipped locally by onEvent on play/pause, so two quick presses alternate commands
     * before the session's own callback overwrites the value.
     */
    private PlaybackStatus playbackState = PlaybackStatus.STOPPED;
    private TrackInfo song;

    /**
     * A self-rescheduling loop. Each run posts the session's current position and queues itself
     * one second later. It stops when the controller or its state is null, or when removeCallbacks
     * cancels it.
     */
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            PlaybackPosition positionOnly = new PlaybackPosition();

            if (controller == null || controller.getPlaybackState() == null) {
                return;
            }
            positionOnly.setPosition(controller.getPlaybackState().getPosition());

            EventBus.getDefault().post(positionOnly);

            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Only metadata changes, playback state changes and session destruction have effects here; the
     * other overrides just defer to the framework.
     */
    private MediaController.Callback controllerCallback = new MediaController.Callback() {
        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // updateSong also writes the song field itself, so this assignment stores the same
            // object it returned.
            song = updateSong(metadata);
            EventBus.getDefault().post(song);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // stateFromPlaybackState also updates active and playbackState, and for paused or
            // stopped it already drops the loop. Example: STATE_BUFFERING maps to PLAYING, so the
            // loop restarts during buffering.
            if (stateFromPlaybackState(state.getState()) == PlaybackStatus.PLAYING) {
                startPositionUpdates();
            } else {
                handler.removeCallbacks(positionUpdater);
            }
            EventBus.getDefault().post(stateFromPlaybackState(state.getState()));
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // After this, media key posts stop reaching the service until onStartCommand runs
            // again and re-registers it on the bus.
            EventBus.getDefault().unregister(MusicService.this);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }
    };

    /**
     * Album art is tried first and the general art bitmap is the fallback. Null metadata yields
     * placeholder text, no art and zero duration.
     */
    private TrackInfo updateSong(MediaMetadata meta) {
        String albumArtKey = MediaMetadata.METADATA_KEY_ALBUM_ART;
        String artKey = MediaMetadata.METADATA_KEY_ART;
        Bitmap albumArt = null;
        if (meta != null) {
            if (!albumArtKey.equals("")) {
                albumArt = meta.getBitmap(albumArtKey);
                if (albumArt == null) {
                    if (artKey.equals("")) albumArt = null;
                    else albumArt = meta.getBitmap(artKey);
                }
            }

            // MediaMetadata.getLong returns 0 when the session supplies no duration.
            long duration = meta.getLong(MediaMetadata.METADATA_KEY_DURATION);
            String title = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);
            String album = meta.getString(MediaMetadata.METADATA_KEY_ALBUM);
            song = new TrackInfo(album, artist, title, albumArt, duration);
        } else {
            song = new TrackInfo("", "unknown artist", "Music Player", null, 0);
        }

        // The package name of the app that owns the session is carried in the genre field of the
        // track.
        if (controller != null)
            song.setGenre(controller.getPackageName());

        return song;
    }

    /**
     * With a null controller nothing is registered and transportControls keeps its previous value.
     */
    private void registerController(MediaController controller) {
        if (controller != null) {
            controller.registerCallback(controllerCallback, handler);
            transportControls = controller.getTransportControls();
        }
    }

    /**
     * Does a substring check for this component's flattened name in the secure setting that lists
     * enabled listeners. getActiveSessions is only permitted for an enabled listener component.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        ComponentName cn = new ComponentName(context, MusicService.class);
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    /**
     * The first position arrives one second after the call, not immediately.
     */
    private void startPositionUpdates() {
        if (active && controller != null) {
            PlaybackStatus state = stateFromPlaybackState(controller.getPlaybackState().getState());
            if (state == PlaybackStatus.PLAYING) {
                // A loop already queued is replaced, so positions keep coming once a second.
                handler.removeCallbacks(positionUpdater);
                handler.postDelayed(positionUpdater, 1000);
            }
        }
    }

    /**
     * The mapped result is discarded. The call is made only for its side effects on active and
     * playbackState, which onStartCommand reads next.
     */
    private void syncPlaybackState(MediaController controller) {
        if (controller != null) {
            PlaybackState state = controller.getPlaybackState();
            stateFromPlaybackState(state.getState());
        }
    }

    private MediaSessionManager getSessionManager() {
        // Does not store the manager itself; onStartCommand assigns the result to sessionManager.
        return (sessionManager == null) ? (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE) : sessionManager;
    }

    private List<MediaController> getActiveSessions() {
        // Requires sessionManager to be set already. Passing this listener component is what
        // grants access to other apps' sessions.
        return sessionManager.getActiveSessions(new ComponentName(this, MusicService.class));
    }

    /**
     * Returns the first session, in list order, whose state is exactly playing or paused.
     * Buffering or stopped sessions are skipped, and null comes back when none match.
     */
    private MediaController findActiveController() {
        List<MediaController> sessions = getActiveSessions();
        Log.e(tag, "sessions size: " + sessions.size());
        if (sessions.size() > 0)
            for (MediaController controller : sessions) {
                if (controller != null && controller.getPlaybackState() != null)
                    if (controller.getPlaybackState().getState() == android.media.session.PlaybackState.STATE_PLAYING
                            || controller.getPlaybackState().getState() == android.media.session.PlaybackState.STATE_PAUSED)
                        return controller;
            }
        return null;
    }

    private void stopTracking() {
        EventBus.getDefault().unregister(this);
        if (controller != null)
            controller.unregisterCallback(controllerCallback);
        handler.removeCallbacks(positionUpdater);
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Collapses framework states into three statuses, with side effects. STATE_SKIPPING_TO_NEXT
     * gives PLAYING with active true. STATE_PAUSED gives PAUSED with active true and the loop
     * removed. Any other state, such as STATE_STOPPED, gives STOPPED with active false.
     */
    public PlaybackStatus stateFromPlaybackState(int playbackState) {
        PlaybackStatus result = PlaybackStatus.STOPPED;
        if (playbackState == android.media.session.PlaybackState.STATE_PLAYING ||
                playbackState == android.media.session.PlaybackState.STATE_FAST_FORWARDING ||
                playbackState == android.media.session.PlaybackState.STATE_BUFFERING ||
                playbackState == android.media.session.PlaybackState.STATE_REWINDING ||
                playbackState == android.media.session.PlaybackState.STATE_SKIPPING_TO_NEXT ||
                playbackState == android.media.session.PlaybackState.STATE_SKIPPING_TO_PREVIOUS ||
                playbackState == android.media.session.PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM) {
            active = true;
            result = PlaybackStatus.PLAYING;
        } else if (playbackState == android.media.session.PlaybackState.STATE_PAUSED) {
            Log.e(tag, "state PAUSED");
            active = true;
            result = PlaybackStatus.PAUSED;
            handler.removeCallbacks(positionUpdater);
        } else {
            active = false;
            result = PlaybackStatus.STOPPED;
            handler.removeCallbacks(positionUpdater);
        }

        this.playbackState = result;
        return result;
    }

    @Override
    public void onDestroy() {
        stopTracking();
        super.onDestroy();
    }

    /**
     * Invoked by EventBus for posted MediaKeyEvent values while this service is registered.
     */
    public void onEvent(MediaKeyEvent event) {
        // Without a session found at start there is no player to command.
        if (transportControls == null) return;
        switch (event) {
            case PLAY_PAUSE: {
                // Any status other than PLAYING, including STOPPED, sends play.
                if (playbackState != PlaybackStatus.PLAYING) {
                    transportControls.play();
                    playbackState = PlaybackStatus.PLAYING;
                } else {
                    transportControls.pause();
                    playbackState = PlaybackStatus.PAUSED;

                }
            }
            break;
            case PREVIOUS: {
                Log.e(tag, "PREV");
                // Previous and next leave playbackState alone; the session's state callback
                // updates it.
                transportControls.skipToPrevious();
            }
            break;
            case NEXT: {
                Log.e(tag, "NEXT");
                transportControls.skipToNext();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isNotificationListenerEnabled(this)) {

            // The previous session, if any, stops driving this service.
            if (controller != null)
                controller.unregisterCallback(controllerCallback);
            controller = null;
            registerEventBus();
            sessionManager = getSessionManager();
            controller = findActiveController();
            registerController(controller);
            syncPlaybackState(controller);
            if (controller != null)
                song = updateSong(controller.getMetadata());

            // The track is posted only for a playing or paused session. The status is posted even
            // when it is STOPPED.
            if (active && song != null)
                EventBus.getDefault().post(song);
            if (playbackState != null)
                EventBus.getDefault().post(playbackState);

            startPositionUpdates();
        }
        // START_STICKY lets the system recreate the service after it is killed; the intent is not
        // read here.
        return START_STICKY;
    }
}
