/*
 * Same bridge between a remote media session and EventBus as the V14 helper, but built on the v18
 * provider and targeted at Jelly Bean MR2. Construction wires the three provider callbacks, takes
 * the controls with the given width and height, turns on playback-position sync, registers on
 * EventBus and posts VISIBLE or GONE by whether a client is active. State changes go out as
 * PlaybackStatus and track data as the shared TrackInfo, and MediaKeyEvents come in through
 * onEvent. Call release() when done to unregister and drop the controls.
 */
package com.beldezo.ios.remotecontroller.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.model.MediaKeyEvent;
import com.beldezo.ios.remotecontroller.model.PlaybackStatus;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RemoteControlHelperV18 implements OnArtworkChangeListener, OnMetadataChangeListener, OnPlaybackStateChangeListener
{
    private final RemoteMetadataProvider provider;
    private final TrackInfo trackInfo;
    /**
     * Follows the last reported state and picks pause or play for PLAY_PAUSE. It starts false, so
     * a toggle before any callback sends play.
     */
    private boolean playing;
    private PlayState playState;

    public RemoteControlHelperV18(Context context, int width, int height)
    {
        playing = false;
        playState = PlayState.STOPPED;
        trackInfo = new TrackInfo();
        provider = RemoteMetadataProvider.getInstance(context);
        provider.setOnPlaybackStateChangeListener(this);
        provider.setOnArtworkChangeListener(this);
        provider.setOnMetadataChangeListener(this);
        // width and height are passed straight to the provider, and this class does not use them
        // otherwise.
        provider.acquireRemoteControls(width, height);
        provider.setPlaybackPositionSyncEnabled(true);
        EventBus.getDefault().register(this);
        if (!provider.isClientActive())
        {
            EventBus.getDefault().post(Visibility.GONE);
        }
        else
        {
            EventBus.getDefault().post(Visibility.VISIBLE);
        }
    }

    /**
     * Every case except PLAY_PAUSE returns inside the switch, so only PLAY_PAUSE reaches the
     * toggle below, and values not named here are ignored.
     */
    private void handleKey(MediaKeyEvent event)
    {
        switch (event)
        {
            default:
                return;
            case NEXT:
                next();
                return;
            case PREVIOUS:
                previous();
                return;
            case PLAY_PAUSE:
                break;
        }
        if (playing)
        {
            pause();
            return;
        } else
        {
            play();
            return;
        }
    }

    private void handlePlayState(PlayState state)
    {
        // Repeats of the same state are dropped before mapping. Two different states with the same
        // status, such as REWINDING then PLAYING, each post PLAYING.
        if (state != playState)
        {
            PlaybackStatus status;
            switch (state)
            {
                // Though listed first, default catches only states not named in the other cases,
                // STOPPED among them.
                default:
                    playing = false;
                    status = PlaybackStatus.STOPPED;
                    break;
                case SKIPPING_FORWARDS:
                case REWINDING:
                case PLAYING:
                case FAST_FORWARDING:
                case BUFFERING:
                    playing = true;
                    status = PlaybackStatus.PLAYING;
                    break;
                case PAUSED:
                    playing = false;
                    status = PlaybackStatus.PAUSED;
                    break;
            }
            EventBus.getDefault().post(status);
            playState = state;
        }
    }

    private boolean next()
    {
        // MediaCommand is tried only when the key send fails.
        return provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_NEXT) || provider.sendMediaCommand(MediaCommand.NEXT);
    }

    /**
     * As in next(), the key code goes first and the MediaCommand only when that fails. handleKey
     * ignores the returned value.
     */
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
        // albumArtist and duration are dropped, and artwork set earlier stays on the object that
        // is posted again.
        trackInfo.setArtist(artist);
        trackInfo.setTitle(title);
        trackInfo.setAlbum(album);
        EventBus.getDefault().post(trackInfo);
    }

    @Override
    public void onPlaybackStateChanged(PlayState state, long position, float speed)
    {
        // position and speed are thrown away even though position sync is on, so subscribers see
        // only state transitions.
        handlePlayState(state);
    }

}
