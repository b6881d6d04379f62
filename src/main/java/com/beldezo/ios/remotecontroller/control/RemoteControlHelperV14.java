/*
 * Mirrors another app's media session into this app over EventBus and sends transport commands
 * back to it. The constructor hooks the metadata provider's playback, artwork and metadata
 * callbacks, takes the remote controls, registers on the default EventBus and posts a Visibility
 * that tells whether a client is active. Callbacks go out as a PlaybackStatus for state changes
 * and as the one shared TrackInfo for track data. MediaKeyEvent posts come in through onEvent and
 * become commands. release() unregisters from EventBus and drops the controls, so call it when
 * done with the instance.
 */
package com.beldezo.ios.remotecontroller.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.model.MediaKeyEvent;
import com.beldezo.ios.remotecontroller.model.PlaybackStatus;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.woodblockwithoutco.remotemetadataprovider.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

public class RemoteControlHelperV14 implements OnArtworkChangeListener, OnMetadataChangeListener, OnPlaybackStateChangeListener
{
    private static final String TAG = RemoteControlHelperV14.class.getCanonicalName();

    private final RemoteMetadataProvider provider;
    /**
     * One instance is changed and posted again on every update, so subscribers that keep a
     * reference see later changes. Artwork and text fields are updated separately and keep their
     * last values.
     */
    private final TrackInfo trackInfo;
    /**
     * Follows the last reported PlayState and decides whether PLAY_PAUSE sends pause or play. It
     * is false until the first state callback, so an early toggle sends play.
     */
    private boolean playing;
    private PlayState playState;

    public RemoteControlHelperV14(Context context)
    {
        playing = false;
        playState = PlayState.STOPPED;
        trackInfo = new TrackInfo();
        Log.d(TAG, "RemoteControlHelperV14: init");
        provider = RemoteMetadataProvider.getInstance(context);
        provider.setOnPlaybackStateChangeListener(this);
        provider.setOnArtworkChangeListener(this);
        provider.setOnMetadataChangeListener(this);
        provider.acquireRemoteControls();
        EventBus.getDefault().register(this);
        if (provider.isClientActive())
        {
            Log.d(TAG, "RemoteControlHelperV14: visibility even");
            EventBus.getDefault().post(Visibility.VISIBLE);
        }
        else
        {
            Log.d(TAG, "RemoteControlHelperV14: gone");
            EventBus.getDefault().post(Visibility.GONE);
        }
    }

    /**
     * Only PREVIOUS, NEXT and PLAY_PAUSE act, other values do nothing, and the boolean result of
     * each command is thrown away.
     */
    private void handleKey(MediaKeyEvent event)
    {
        switch (event)
        {
            case PREVIOUS:
                previous();
                break;
            case NEXT:
                next();
                break;
            case PLAY_PAUSE:
                if (playing)
                {
                    pause();
                }
                else
                {
                    play();
                }
                break;
        }
    }

    private void handlePlayState(PlayState state)
    {
        // Compares raw states, not mapped statuses. PLAYING then BUFFERING posts
        // PlaybackStatus.PLAYING twice, while a repeated PAUSED posts nothing.
        if (state != playState)
        {
            PlaybackStatus status;
            switch (state)
            {
                case PAUSED:
                    playing = false;
                    status = PlaybackStatus.PAUSED;
                    break;
                case SKIPPING_FORWARDS:
                case REWINDING:
                case PLAYING:
                case FAST_FORWARDING:
                case BUFFERING:
                    playing = true;
                    status = PlaybackStatus.PLAYING;
                    break;
                case STOPPED:
                // Any state not named above counts as stopped.
                default:
                    playing = false;
                    status = PlaybackStatus.STOPPED;
                    break;
            }
            EventBus.getDefault().post(status);
            playState = state;
        }
    }

    /**
     * Sends the media key code first and tries the MediaCommand form only when that returns false.
     * The result is true if either send worked.
     */
    private boolean next()
    {
        return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_NEXT) || provider.sendMediaCommand(MediaCommand.NEXT);
    }

    private boolean previous()
    {
        return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PREVIOUS) || provider.sendMediaCommand(MediaCommand.PREVIOUS);
    }

    private boolean play()
    {
        return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PLAY) || provider.sendMediaCommand(MediaCommand.PLAY);
    }

    private boolean pause()
    {
        return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PAUSE) || provider.sendMediaCommand(MediaCommand.PAUSE);
    }

    public void release()
    {
        EventBus.getDefault().unregister(this);
        provider.dropRemoteControls(false);
    }

    @Override
    public void onArtworkChanged(Bitmap bitmap)
    {
        trackInfo.setArtwork(bitmap);
        EventBus.getDefault().post(trackInfo);
    }

    public void onEvent(MediaKeyEvent event)
    {
        handleKey(event);
    }

    @Override
    public void onMetadataChanged(String artist, String title, String album, String albumArtist, long duration)
    {
        trackInfo.setArtist(artist);
        trackInfo.setTitle(title);
        trackInfo.setAlbum(album);
        EventBus.getDefault().post(trackInfo);
    }

    @Override
    public void onPlaybackStateChanged(PlayState state)
    {
        Log.d(TAG, "onPlaybackStateChanged:" + state.name());
        handlePlayState(state);
    }
}
