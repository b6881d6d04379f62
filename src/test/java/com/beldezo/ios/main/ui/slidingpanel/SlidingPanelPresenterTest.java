/*
 * Robolectric tests of the control-centre presenter, run against a real sliding panel view. setUp
 * builds an activity with Wi-Fi off, a camera "0" that reports a flash, the panel as its content
 * and music volume at 4. It then creates a presenter whose listener sends volume to a
 * MusicController and records each dispatched intent. The first test drives the volume bar, Wi-Fi,
 * torch and camera views and checks the system services and icons. The second checks that after
 * destroy the panel no longer follows Wi-Fi or torch changes, and tearDown releases the controller
 * after each test.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.beldezo.ios.main.music.MusicController;
import com.beldezo.ios.main.ui.view.IosStyleSeekBar;
import com.beldezo.ios.main.ui.view.NewSlidingPanelView;
import com.veara.ios11.locker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelPresenterTest {
    /**
     * Intents passed to the listener, in the order they were dispatched; the camera click is
     * expected as the first one.
     */
    private final List<Intent> dispatched = new ArrayList<>();
    private Activity activity;
    private NewSlidingPanelView panel;
    private MusicController music;
    private SlidingPanelPresenter presenter;
    private WifiManager wifi;
    private CameraManager cameras;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the first test can see a click turn it on and the highlight follow.
        wifi.setWifiEnabled(false);
        cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports a flash unit, giving torch clicks a camera whose torch mode the tests
        // read back.
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);
        panel = new NewSlidingPanelView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(panel);
        // Runs the main-thread work queued while the panel was attached, before any size or state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        music = new MusicController(activity);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 4 is the level the drawn bar is checked against in the first test.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        presenter = new SlidingPanelPresenter(activity, panel);
        // Joined as the lock screen's CenterView joins them.
        presenter.setListener(new SlidingPanelPresenter.Listener() {
            @Override
            public void setVolume(int volume) {
                music.setVolume(volume);
            }

            @Override
            public void dispatchIntent(Intent intent) {
                dispatched.add(intent);
            }
        });
    }

    @After
    public void tearDown() {
        music.release();
    }

    /**
     * Announces a Wi-Fi state change and runs the main looper, so receivers have handled it before
     * the caller asserts.
     */
    private void wifiBroadcast() {
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean wifiShown() {
        // Reads the Wi-Fi view's private showHighlight flag by reflection; true means it is drawn
        // as on.
        return ReflectionHelpers.getField(panel.getWifiView(), "showHighlight");
    }

    private int torchIcon() {
        // The resource id the torch drawable was created from, which tells the on icon from the
        // off one.
        return shadowOf(panel.getTorchView().getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlCentreSetsVolumeSwitchesWifiAndTorchAndOpensCamera() {
        IosStyleSeekBar bar = panel.getVolumeBar();
        // The bar is drawn once into a bitmap of its own size before its upperRect is read below.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // For example, with a max of 15 and a 300 px bar, a level of 4 puts upperRect.bottom near
        // 300 × 11/15 = 220, checked to within 1 px.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Bound at 4 of max: the white lower part is that share of the height.
        assertEquals(bar.getHeight() * (1 - 4f / max), ReflectionHelpers.<RectF>getField(bar, "upperRect").bottom, 1);
        float x = bar.getWidth() / 2f;
        // A press at half height, then a move 10 ms later to a quarter height, both at the
        // horizontal centre; with a max of 15 the expected volume is round(11.25) = 11.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 4f, 0));
        // A quarter of the way down the slider is three quarters of the volume.
        assertEquals(Math.round(max * 0.75f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertFalse(wifiShown());
        // The click turns Wi-Fi on at once, but the highlight only changes after the state-change
        // broadcast has been handled.
        panel.getWifiView().performClick();
        assertTrue(wifi.isWifiEnabled());
        wifiBroadcast();
        assertTrue(wifiShown());

        // Each click flips the torch on camera "0"; the first click also swaps in the on icon.
        panel.getTorchView().performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_toolbar_torch_on, torchIcon());
        panel.getTorchView().performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // The camera view does not start an activity itself; its intent reaches the listener's
        // dispatchIntent.
        panel.getCameraView().performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, dispatched.get(0).getAction());
    }

    @Test
    public void destroyStopsWatching() throws Exception {
        // destroy runs before any change, so the panel must keep its starting state: no Wi-Fi
        // highlight and the off torch icon.
        presenter.destroy();
        wifi.setWifiEnabled(true);
        wifiBroadcast();
        assertFalse(wifiShown());
        // The torch is switched through the camera manager directly, not through the panel.
        cameras.setTorchMode("0", true);
        assertEquals(R.drawable.ic_toolbar_torch, torchIcon());
    }
}
