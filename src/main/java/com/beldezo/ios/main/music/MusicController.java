package com.beldezo.ios.main.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.ServiceLauncher;
import com.beldezo.ios.remotecontroller.control.RemoteControlHelperV14;
import com.beldezo.ios.remotecontroller.control.RemoteControlHelperV18;
import com.beldezo.ios.remotecontroller.model.PlaybackPosition;
import com.beldezo.ios.remotecontroller.model.TrackInfo;

import de.greenrobot.event.EventBus;

/**
 * Gives the lock screen the now-playing data. It starts the music bridge that fits the API level
 * and passes on the track and position the bridge posts on the EventBus; it also sets the music
 * volume. release() undoes it all.
 */
public class MusicController {

    public interface Listener {
        void setMusicData(TrackInfo trackInfo);

        void updateMusicProgress(long position);
    }

    private final Context context;
    private final AudioManager audioManager;
    private Listener listener;
    private RemoteControlHelperV14 helperV14;
    private RemoteControlHelperV18 helperV18;

    public MusicController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        EventBus.getDefault().register(this);
        startBridge();
    }

    /**
     * 21+: the media-session listener service; 19-20: the RemoteController listener service;
     * 18 and 14-17: the metadata-provider helpers. Artwork is asked for at the screen width.
     */
    private void startBridge() {
        int coverSize = context.getResources().getDisplayMetrics().widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ServiceLauncher.startMusicService(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ServiceLauncher.startNotificationService(context, coverSize, coverSize);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            helperV18 = new RemoteControlHelperV18(context, coverSize, coverSize);
        } else {
            helperV14 = new RemoteControlHelperV14(context);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets the music stream to the given share of its range, 0 (silent) to 100 (loudest).
     */
    public void setVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        listener = null;
        if (helperV14 != null) {
            helperV14.release();
        }
        if (helperV18 != null) {
            helperV18.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.stopService(new Intent(context, MusicService.class));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ServiceLauncher.stopNotificationService(context);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TrackInfo trackInfo) {
        if (listener != null) {
            listener.setMusicData(trackInfo);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PlaybackPosition position) {
        if (listener != null) {
            listener.updateMusicProgress(position.getPosition());
        }
    }
}
