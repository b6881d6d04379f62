/*
 * Pre-Lollipop counterpart to the session-based service. It registers a RemoteController with
 * AudioManager so the framework reports the current remote-control client's playback state and
 * metadata through listener callbacks. Those callbacks become PlaybackStatus, TrackInfo and
 * Visibility events on EventBus. MediaKeyEvent posts come back and are sent as key down/up pairs.
 * The static isMusicPlaying flag is shared state that decides both the play/pause choice and
 * whether onStartCommand re-registers or only reposts the cached track.
 */
package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.remotecontroller.model.MediaKeyEvent;
import com.beldezo.ios.remotecontroller.model.PlaybackStatus;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationRemoteControllerService extends NotificationService implements RemoteControllerListener {

    /**
     * Public and static, so its value outlives any single instance. It is written only by
     * updatePlaybackState.
     */
    public static boolean isMusicPlaying = false;
    PlaybackStatus playbackState;
    private TrackInfo song;
    private RemoteController remoteController;
    /**
     * Raw state from the last update; enableRemoteController resets it to -1.
     */
    private int lastState;

    private static String getMetadataString(RemoteController.MetadataEditor data, int metadataKey) {
        // Text keys the client did not send come back as "unknown" rather than null.
        return data.getString(metadataKey, "unknown");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per instance; registering it with AudioManager happens later in
        // enableRemoteController.
        remoteController = new RemoteController(this, this);
    }

    /**
     * Uses reflection to reach framework internals. It loads a hidden interface, finds a
     * non-public AudioManager method, reads the RemoteController's private display field, and
     * invokes the method on it. NONE passes false and CHECK passes true. Each reflection failure
     * is rethrown as a RuntimeException with its own message.
     */
    private void enablePlaybackPositionSync(int syncMode) {
        if (syncMode != RemoteController.POSITION_SYNCHRONIZATION_NONE &&
                syncMode != RemoteController.POSITION_SYNCHRONIZATION_CHECK)
            throw new IllegalArgumentException("Unknown synchronization mode " + syncMode);

        Class<?> remoteControlDisplayClass;
        try {
            remoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, " +
                    "can't access it with reflection");
        }

        Method playPosSyncMethod;
        try {
            playPosSyncMethod = AudioManager.class.
                    getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync",
                            remoteControlDisplayClass, boolean.class);
            playPosSyncMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() " +
                    "doesn't exist, can't access it with reflection");
        }

        Object remoteControlObject;
        try {
            Field f = RemoteController.class.getDeclaredField("mRcd");
            f.setAccessible(true);
            remoteControlObject = f.get(remoteController);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        try {
            // cast checks that the field value implements the hidden interface before the invoke.
            playPosSyncMethod.invoke(am, remoteControlDisplayClass
                    .cast(remoteControlObject), syncMode == RemoteController.POSITION_SYNCHRONIZATION_CHECK);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() " +
                    "invocation failure - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() " +
                    "invocation failure - invalid arguments");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() " +
                    "invocation failure - invalid invocation target");
        }
	}

    /**
     * Missing text becomes "unknown", missing duration 0 and missing artwork null. Artwork size
     * follows the configuration set in onStartCommand before registration.
     */
    private void updateSong(RemoteController.MetadataEditor metadata) {
		String title = getMetadataString(metadata, MediaMetadataRetriever.METADATA_KEY_TITLE);
		String artist = getMetadataString(metadata, MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String album = getMetadataString(metadata, MediaMetadataRetriever.METADATA_KEY_ALBUM);

		long duration = metadata.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
		Bitmap albumArt = metadata.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);

		song = new TrackInfo(album, artist, title, albumArt, duration);
		EventBus.getDefault().post(song);
	}
	
	/**
	 * Runs in this order: bus registration, then AudioManager registration, then position sync
	 * off. A failed registration is only logged. The reflection call sits outside the try, so its
	 * RuntimeException propagates to onStartCommand.
	 */
	private void enableRemoteController(){
		if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if(remoteController != null) {
            try {
                AudioManager manager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                if(!manager.registerRemoteController(remoteController))
                    Log.e("NRemoteContollerService", "Failed to register remoteController.");
            } catch (Exception e) {
                Log.e("NRemoteContollerService", "enableRemoteController EXCEPTION");
                Log.e("NRemoteContollerService", e.getLocalizedMessage());
                Log.e("NRemoteContollerService", e.getMessage());
            }
        }
        enablePlaybackPositionSync(RemoteController.POSITION_SYNCHRONIZATION_NONE);
        lastState = -1;
	}
	
	/**
	 * Emulates a full button press. The result is true only if both the down and up events are
	 * accepted; for example, down accepted and up rejected gives false. The catch covers a null
	 * remoteController.
	 */
	private boolean sendMediaKeyPress(int keyCode) {
		boolean down;
		try{
			down = remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			boolean up = remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			down = down && up;
		}catch(NullPointerException ne){
			down = false; //if crashed, it wasn't success
			Log.e("NRemoteContollerService", "remoteController == null");
		}
		return down;
	}

	/**
	 * Same listener check as in MusicService, but for this component's name.
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		ComponentName cn = new ComponentName(context, NotificationRemoteControllerService.class);
		String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		return flat != null && flat.contains(cn.flattenToString());
	}

    /**
     * Undoes enableRemoteController apart from the position sync setting.
     */
    private void disableRemoteController(){
		EventBus.getDefault().unregister(this);

		if(remoteController != null){
			AudioManager manager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			manager.unregisterRemoteController(remoteController);
		}
	}

    @Override
    public void onDestroy() {
        disableRemoteController();
        super.onDestroy();
    }

    @Override
    public void onClientChange(boolean clearing) {
        Log.e("NRemoteContollerService", "onClientChange: " + Boolean.toString(clearing) + ", " + Boolean.toString(isMusicPlaying));
        // VISIBLE only when a client is being set (not cleared) and music is playing. For example,
        // a new client that arrives while paused still yields GONE.
        if (!clearing && isMusicPlaying)
            EventBus.getDefault().post(Visibility.VISIBLE);
        else
            EventBus.getDefault().post(Visibility.GONE);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);
        updatePlaybackState(state);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);
        updatePlaybackState(state);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        //disabled
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        updateSong(metadataEditor);
    }

    /**
     * Forward-moving play states map to PLAYING and set the static flag. PLAYSTATE_PAUSED maps to
     * PAUSED. Every other state, buffering included, maps to STOPPED.
     */
    private void updatePlaybackState(int state) {
        PlaybackStatus result;

        if (state == RemoteControlClient.PLAYSTATE_PLAYING
                || state == RemoteControlClient.PLAYSTATE_FAST_FORWARDING
                || state == RemoteControlClient.PLAYSTATE_REWINDING
                || state == 10
                || state == RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS) {
            isMusicPlaying = true;
            result = PlaybackStatus.PLAYING;
        } else if (state == RemoteControlClient.PLAYSTATE_PAUSED) {
            isMusicPlaying = false;
            result = PlaybackStatus.PAUSED;
        } else {
            isMusicPlaying = false;
            result = PlaybackStatus.STOPPED;
        }

        Log.e("NRemoteContollerService", "playing state: " + result.name());
        // The event is posted before the field is updated, so a subscriber that calls back into
        // this service during delivery would see the previous status.
        EventBus.getDefault().post(result);
        playbackState = result;
        lastState = state;
    }

    /**
     * PLAY_PAUSE is decided by the static flag, not by playbackState, and sends an explicit play
     * or pause key rather than a toggle key.
     */
    public void onEvent(MediaKeyEvent keyEvent) {
        switch (keyEvent) {
            case NEXT:
                sendNext();
                break;
            case PLAY_PAUSE:
                if (isMusicPlaying) sendPause();
                else sendPlay();
                break;
            case PREVIOUS:
                sendPrevious();
                break;
        }
    }

    /**
     * Each helper returns whether the press was accepted; onEvent ignores the result.
     */
    private boolean sendPrevious(){return sendMediaKeyPress(KeyEvent.KEYCODE_MEDIA_PREVIOUS);}
    private boolean sendNext(){return sendMediaKeyPress(KeyEvent.KEYCODE_MEDIA_NEXT);}
    private boolean sendPlay(){return sendMediaKeyPress(KeyEvent.KEYCODE_MEDIA_PLAY);}
    private boolean sendPause(){return sendMediaKeyPress(KeyEvent.KEYCODE_MEDIA_PAUSE);}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("NRemoteContollerService", "onStartCommand");
        int coverWidth = 1920;
        int coverHeight = 1920;

        // A sticky restart can pass a null intent; the artwork size then stays at the 1920 square
        // default.
        if(intent!=null){
            coverWidth = intent.getIntExtra("extra:album_cover_width", 1920);
            coverHeight = intent.getIntExtra("extra:album_cover_height", 1920);
        }
        Log.e("NRemoteContollerService", "isMusicPlaying " + Boolean.toString(isMusicPlaying));
        if(song==null)
            Log.e("NRemoteContollerService", "simpleMusic is Null!!");

        // When music is already playing and a track is cached, it is only reposted. Otherwise the
        // artwork size must be configured before the controller is registered.
        if (isMusicPlaying && song != null) {
            Log.e("NRemoteContollerService", "onStartCommand: eventbus.get " + song.getAlbum());
            EventBus.getDefault().post(song);
        } else {
            remoteController.setArtworkConfiguration(coverWidth, coverHeight);
            enableRemoteController();
        }
        // Null until the first state update arrives, so nothing is reposted before then.
        if(playbackState != null) {
            Log.e("NRemoteContollerService", "PLAY_STATE" + playbackState.name());
            EventBus.getDefault().post(playbackState);
        }

        return START_STICKY;
    }
}
