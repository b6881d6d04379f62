/*
 * Robolectric tests of the lock service end to end on a 360×640 dp xxhdpi screen, which is
 * 1080×1920 px. Before each test, overlays are allowed and the service is created and started;
 * lock() sends SCREEN_OFF and expects exactly one window. Helpers swipe horizontally at y 960 in
 * 50 px steps and press PIN keys by id. The tests read the window's views, the window count,
 * stored preferences and started activities. They cover the clock, swipe unlocking and what blocks
 * it, PIN entry, intruder selfies and the premium prompt.
 */
package com.caldano.lockscreentemplate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.view.IntruderLimits;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.util.ClockProvider;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.veara.ios11.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenService service;

    @Before
    public void startService() {
        // Overlay permission is granted before the service starts and adds its windows.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 0).get();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        return wm.getViews();
    }

    private View lock() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        // A screen-off raises exactly one lock window.
        assertEquals(1, windows().size());
        return windows().get(0);
    }

    private void touch(View window, int action, float x) {
        // y 960 is half of the 1920 px height; the down time is 0 for every event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 960, 0);
        window.dispatchTouchEvent(event);
        // Each event is recycled once it has been dispatched.
        event.recycle();
    }

    private void swipe(View window, float toX) {
        touch(window, MotionEvent.ACTION_DOWN, 100);
        // After a press at 100, moves come every 50 px from 150 up to toX: toX 300 gives four
        // moves and a 200 px drag, and toX 900 gives sixteen moves and an 800 px drag.
        for (float x = 150; x <= toX; x += 50) touch(window, MotionEvent.ACTION_MOVE, x);
        touch(window, MotionEvent.ACTION_UP, toX);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterPin(View window, String pin) {
        int[] keys = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
                R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};
        // Each digit minus '0' indexes keys, so the pin must hold only the digits 0–9.
        for (char digit : pin.toCharArray()) window.findViewById(keys[digit - '0']).performClick();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void screenOffShowsClockAndSlideToUnlockAndASwipeUnlocks() {
        View window = lock();
        // Accepts either the 12-hour or the 24-hour form, since the system setting is not fixed
        // here.
        assertTrue(text(window, R.id.v_time_date_hour_text).matches("1?\\d:\\d\\d|\\d\\d:\\d\\d"));
        assertEquals(ClockProvider.getDate(), text(window, R.id.v_time_date_date_text));
        assertEquals("slide to unlock", text(window, R.id.v_center_unlock_text));

        broadcast(Intent.ACTION_SCREEN_ON);
        ((TextView) window.findViewById(R.id.v_time_date_hour_text)).setText("");
        // The hour was cleared just before, so this tick must refill it.
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(text(window, R.id.v_time_date_hour_text).matches("1?\\d:\\d\\d|\\d\\d:\\d\\d"));

        View music = window.findViewById(R.id.sliding_panel_music);
        // The music panel is registered on the default EventBus while locked and is unregistered
        // once the swipe unlocks.
        assertTrue(EventBus.getDefault().isRegistered(music));
        swipe(window, 900);
        assertTrue(windows().isEmpty());
        assertFalse(EventBus.getDefault().isRegistered(music));
    }

    @Test
    public void swipeUnlocksOnlyWhenAllowedAndFarEnough() {
        View window = lock();
        // A 200 px drag is not far enough to unlock.
        swipe(window, 300);
        assertEquals(1, windows().size());
        // With swipe locked, even an 800 px drag leaves the window in place.
        service.setSwipeLocked(true);
        swipe(window, 900);
        assertEquals(1, windows().size());
        service.setSwipeLocked(false);
        touch(window, MotionEvent.ACTION_DOWN, 100);
        // Dismissing is set after the press, so the rest of the same gesture does not unlock.
        service.setDismissing(true);
        touch(window, MotionEvent.ACTION_MOVE, 900);
        touch(window, MotionEvent.ACTION_UP, 900);
        assertEquals(1, windows().size());
        // An open control centre turns unlocking off.
        ((SlidingUpPanelLayout) window.findViewById(R.id.sliding_layout))
                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Twenty 50 ms steps, one second of looper time in all, each drawn into a full-screen
        // bitmap; after them the blur view has a drawable.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(frame);
        }
        assertNotNull(((ImageView) window.findViewById(R.id.blurView)).getDrawable());
        // A drag up the whole volume bar turns the music up all the way; the panel stays open.
        View bar = window.findViewById(R.id.sliding_panel_volume);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Starting 10 px above the bar's bottom and 20 px in from its left, a press is followed by
        // moves every 40 px upward until 40 px above the bar's top; no up event is sent.
        for (int y = bar.getHeight() - 10, action = MotionEvent.ACTION_DOWN; y >= -40; y -= 40, action = MotionEvent.ACTION_MOVE) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + 20, at[1] + y, 0));
        }
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Dragging past the top sets the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) window.findViewById(R.id.sliding_layout)).getPanelState());
        // While the panel stays expanded, a full swipe still does not unlock.
        swipe(window, 900);
        assertEquals(1, windows().size());

        // Enabling unlock lets the same swipe remove the window.
        service.setUnlockEnabled(true);
        swipe(window, 900);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void withAPinSetUnlockingAsksForItAndOnlyTheRightOneUnlocks() {
        TimeFormatUtil.saveLockConfig(app, LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        View window = lock();
        // With a PIN saved, the swipe shows the PIN pad instead of unlocking.
        swipe(window, 900);
        assertEquals(1, windows().size());
        assertEquals("Enter Passcode", text(window, R.id.pin_view_instructions));

        // A wrong four-digit PIN keeps the window and starts an animation on the dots.
        enterPin(window, "1111");
        assertEquals(1, windows().size());
        assertNotNull(window.findViewById(R.id.pin_view_dots).getAnimation());

        enterPin(window, "1234");
        assertTrue(windows().isEmpty());
    }

    @Test
    public void wrongPinTakesIntruderSelfieWhileFreeLimitLastsOrPremium() {
        // Camera 0 faces front, for the intruder selfie.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TimeFormatUtil.setIntruderSelfieEnabled(app, true);
        TimeFormatUtil.saveLockConfig(app, LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        View window = lock();
        swipe(window, 900);

        // The first wrong PIN saves one JPEG in Pictures/Intruders, named IMG_ followed by 8
        // digits, an underscore and 6 digits, and counts one intruder.
        enterPin(window, "9999");
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Intruders").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, AdPrefsStore.getIntruderCount(app));

        // At the free limit, a wrong PIN no longer counts another intruder.
        AdPrefsStore.setIntruderCount(app, IntruderLimits.freeIntrudersLimit);
        enterPin(window, "9999");
        assertEquals(IntruderLimits.freeIntrudersLimit, AdPrefsStore.getIntruderCount(app));

        // Premium lifts the limit: the count goes one past it.
        AdPrefsStore.setPremium(app, true);
        enterPin(window, "9999");
        assertEquals(IntruderLimits.freeIntrudersLimit + 1, AdPrefsStore.getIntruderCount(app));

        // With the feature off, no further intruder is counted, even for premium.
        TimeFormatUtil.setIntruderSelfieEnabled(app, false);
        enterPin(window, "9999");
        assertEquals(IntruderLimits.freeIntrudersLimit + 1, AdPrefsStore.getIntruderCount(app));
    }

    @Test
    public void unlockCounterShowsThePremiumPromptWhenDueAndItsButtonUnlocksIntoTheUpgrade() {
        // An unlock count of 5 makes the prompt due on the next lock, where it replaces the
        // notification list.
        TimeFormatUtil.setUnlockCount(app, 5);
        View window = lock();
        assertEquals(View.VISIBLE, window.findViewById(R.id.buy_premium_layout).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.v_center_notification_recycler).getVisibility());

        // The prompt's button unlocks and starts the InAppBilling activity.
        window.findViewById(R.id.buy_premium).performClick();
        assertTrue(windows().isEmpty());
        assertEquals(InAppBilling.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The next lock no longer shows the prompt.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(View.GONE, windows().get(0).findViewById(R.id.buy_premium_layout).getVisibility());
    }

    @Test
    public void premiumUsersNeverSeeThePromptNorAdvanceTheCounter() {
        // Premium hides the prompt and the ads layout, and the unlock count stays at 5 after
        // locking.
        AdPrefsStore.setPremium(app, true);
        TimeFormatUtil.setUnlockCount(app, 5);
        View window = lock();
        assertEquals(View.GONE, window.findViewById(R.id.buy_premium_layout).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(5, TimeFormatUtil.getUnlockCount(app));
    }
}
