/*
 * Exercises the music bridge. Creating a MusicController makes the app start MusicService. With
 * listener access and a playing session, that service pushes track info and periodic positions to
 * controller listeners and to the sliding panel, and panel buttons drive the session's transport
 * controls. Shared fields collect every callback heard and every controller and service built, so
 * tearDown can release them. Call order matters: a controller must exist before startMusicService,
 * because that helper consumes the service start the controller queued.
 */
package com.beldezo.ios.main.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.beldezo.ios.main.ui.view.NewSlidingPanelView;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.NotificationRemoteControllerService;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.veara.ios11.locker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MusicControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks in arrival order: TrackInfo objects from setMusicData and Long positions
     * from updateMusicProgress, so tests can check both the kind and the count of callbacks.
     */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Holds every controller created through listenedController so tearDown can release them and
     * no listener leaks into the next test.
     */
    private final List<MusicController> controllers = new ArrayList<>();
    private ServiceController<MusicService> service;

    @After
    public void tearDown() {
        // A test that releases a controller itself clears this list, so tearDown never releases
        // the same controller twice.
        for (MusicController controller : controllers) controller.release();
        if (service != null) service.destroy();
    }

    /**
     * Builds a controller whose listener appends to heard, and creating it is what queues the
     * MusicService start that startMusicService later reads.
     */
    private MusicController listenedController() {
        MusicController controller = new MusicController(app);
        controller.setListener(new MusicController.Listener() {
            @Override
            public void setMusicData(TrackInfo trackInfo) {
                heard.add(trackInfo);
            }

            @Override
            public void updateMusicProgress(long position) {
                heard.add(position);
            }
        });
        controllers.add(controller);
        return controller;
    }

    /**
     * Registers a fake session with the session manager, with position 65000 ms at speed 1 and
     * fixed title, artist and album metadata.
     */
    private MediaController addPlayer(int state) {
        MediaController player = new MediaSession(app, "player").getController();
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(state, 65000, 1f).build());
        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "Record").build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        return player;
    }

    /**
     * Grants notification-listener access by putting the service's flattened component name into
     * the secure setting, then builds the service from the queued start intent. Without access the
     * service still starts but feeds nothing.
     */
    private void startMusicService(boolean listenerAccess) {
        if (listenerAccess) {
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(app, MusicService.class).flattenToString());
        }
        // Fails if the most recent controller did not queue a start of MusicService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 0);
    }

    /**
     * Returns the last action recorded by the shadow transport controls, which tests compare
     * against the PlaybackState ACTION_ constants.
     */
    private long lastAction(MediaController player) {
        return shadowOf(player.getTransportControls()).getLastPerformedAction();
    }

    @Test
    public void nowPlayingReachesListenerAndPanelButtonsReachPlayer() {
        MediaController player = addPlayer(PlaybackState.STATE_PLAYING);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewSlidingPanelView panel = new NewSlidingPanelView(activity, Robolectric.buildAttributeSet().build());
        listenedController();
        startMusicService(true);
        service.startCommand(0, 0);

        TrackInfo track = (TrackInfo) heard.get(0);
        assertEquals("Song", track.getTitle());
        assertEquals("Singer", track.getArtist());
        // The panel was built before the service started and shows the same title, so track
        // updates reach views as well as controller listeners.
        assertEquals("Song", ((TextView) panel.findViewById(R.id.control_song_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one second of looper time there are three callbacks in all: the track first and a
        // position of 65000 last.
        assertEquals(65000L, heard.get(heard.size() - 1));
        assertEquals(3, heard.size());

        panel.findViewById(R.id.control_next_song).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, lastAction(player));
        panel.findViewById(R.id.control_previous_song).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_PREVIOUS, lastAction(player));
        // Play/pause toggles: the first click on a playing session sends pause and the second
        // sends play.
        panel.findViewById(R.id.control_play_pause).performClick();
        assertEquals(PlaybackState.ACTION_PAUSE, lastAction(player));
        panel.findViewById(R.id.control_play_pause).performClick();
        assertEquals(PlaybackState.ACTION_PLAY, lastAction(player));
    }

    @Test
    public void nothingIsFedWithoutListenerAccessOrAPlayingSession() {
        // In the first setup a playing session exists but listener access is withheld, so the
        // started service must stay silent.
        addPlayer(PlaybackState.STATE_PLAYING);
        listenedController();
        startMusicService(false);
        // A second controller queues another service start for the second setup, which has access
        // but only a stopped session.
        listenedController();
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).clearControllers();
        addPlayer(PlaybackState.STATE_STOPPED);
        startMusicService(true);
        // Three seconds of looper time would allow progress ticks, yet heard must stay empty
        // across both setups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void progressStopsWhenPausedAndReleaseUndoesEverything() {
        MediaController player = addPlayer(PlaybackState.STATE_PLAYING);
        MusicController controller = listenedController();
        startMusicService(true);
        // Pushes a paused state at 70000 with speed 0, after which the progress ticker must add
        // nothing.
        shadowOf(player).executeOnPlaybackStateChanged(
                new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 70000, 0f).build());
        int fed = heard.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(fed, heard.size());

        // After release, events posted on the default EventBus no longer reach the listener, and
        // MusicService is stopped.
        controller.release();
        controllers.clear();
        EventBus.getDefault().post(new TrackInfo());
        assertEquals(fed, heard.size());
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void olderBridgeIsChosenByApiLevel() {
        int realSdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is forced to 19 to select the older bridge. The finally block restores it
            // because the static field outlives this test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            MusicController controller = new MusicController(app);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NotificationRemoteControllerService.class.getName(), started.getComponent().getClassName());
            // The notification service receives the display width as its album cover width extra.
            assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                    started.getIntExtra("extra:album_cover_width", 0));
            controller.release();
            assertEquals(NotificationRemoteControllerService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
        }
    }
}
