/*
 * Screen-off builds a LockWindow overlay holding a CenterView, and the view talks back through the
 * LockScreenCallbacks methods. Every exit goes through unlock: with no PIN it calls hide at once;
 * otherwise it adds a PinView whose entry returns to onPasswordEntered. hide removes the window
 * and then runs the Runnable that unlock stored, so intents and activities start only once the
 * lock screen is gone. The content's flags, plus pinView, decide whether LockWindow lets a swipe
 * move or unlock the screen, and a wrong PIN may save a front-camera photo.
 */
package com.caldano.lockscreentemplate.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beldezo.ios.main.ui.view.CenterView;
import com.beldezo.ios.main.ui.view.IntruderLimits;
import com.beldezo.ios.main.ui.view.PinView;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.callback.LockScreenCallbacks;
import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.listener.PasswordInput;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.caldano.lockscreentemplate.util.NotificationIntents;
import com.caldano.lockscreentemplate.util.OverlayLayoutParams;
import com.caldano.lockscreentemplate.util.PermissionUtils;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen: on screen off it shows a full-screen window holding CenterView (wallpaper
 * included). A swipe to the right unlocks, through the PIN when one is set.
 */
public class LockScreenService extends Service implements LockScreenCallbacks, PasswordListener {
    private static final String TAG = "LockScreenService";

    private WindowManager windowManager;
    /**
     * Non-null exactly while the lock screen is shown; lock and hide test it so the window is
     * never added twice or removed when gone.
     */
    private LockWindow lockWindow;
    private CenterView centerView;
    /**
     * Non-null while the PIN entry covers the lock screen; it blocks swipes and stops unlock from
     * adding a second one.
     */
    private PinView pinView;
    /** What to open once unlocked; null for nothing. */
    private Runnable afterUnlock;
    /**
     * Set by the content through LockScreenCallbacks and read by LockWindow.canSwipe; lock resets
     * the first two for each new window.
     */
    private boolean unlockEnabled = true;
    private boolean swipeLocked;
    private boolean dismissing;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off locks; the only other registered action is screen-on, which restarts the
            // clock of a lock screen already showing.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                lock();
            } else if (centerView != null) {
                centerView.startTimeUpdates();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered in code, since the screen on and off broadcasts reach only receivers
        // registered at runtime.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky so the system restarts the service, and with it the screen-off receiver, if the
        // process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        hide();
        super.onDestroy();
    }

    private void lock() {
        // Without the overlay permission the window cannot be added.
        if (lockWindow != null || !PermissionUtils.canDrawOverlays(this)) {
            return;
        }
        Context context = new ContextThemeWrapper(this, R.style.AppTheme_NoActionBar);
        lockWindow = new LockWindow(context);
        centerView = new CenterView(context, this);
        lockWindow.addView(centerView);
        unlockEnabled = true;
        swipeLocked = false;
        windowManager.addView(lockWindow, OverlayLayoutParams.create());
        // The new lock screen lists the chosen apps' notifications already showing.
        sendBroadcast(NotificationIntents.createResendIntent(this));
        centerView.reportState();
    }

    /** Unlocks, asking for the PIN first when one is set, then runs then (may be null). */
    private void unlock(Runnable then) {
        if (lockWindow == null) {
            return;
        }
        // Stored before the branch: with a PIN it waits for onPasswordEntered, and a later unlock
        // call while the PIN shows replaces it.
        afterUnlock = then;
        LockConfig config = TimeFormatUtil.getLockConfig(this);
        if (config.getPin() == null || config.getPin().isEmpty()) {
            hide();
        } else if (pinView == null) {
            pinView = new PinView(lockWindow.getContext(), config.getPinStyleType(), true);
            pinView.setPasswordListener(this);
            pinView.setup();
            // Translucent black (alpha 0xCC of 0xFF), so the lock screen stays faintly visible
            // behind the keypad.
            pinView.setBackgroundColor(0xCC000000);
            lockWindow.addView(pinView);
        }
    }

    private void hide() {
        if (lockWindow == null) {
            return;
        }
        centerView.stopTimeUpdates();
        windowManager.removeView(lockWindow);
        lockWindow = null;
        centerView = null;
        pinView = null;
        // The Runnable is cleared before it runs, so a path leading back into hide cannot run it
        // twice; it runs after the window is removed so what it opens is not covered.
        if (afterUnlock != null) {
            Runnable then = afterUnlock;
            afterUnlock = null;
            then.run();
        }
    }

    @Override
    public void onPasswordEntered(PasswordInput input, String password) {
        // Compared with the stored PIN on each entry, so a PIN changed while locked takes effect;
        // a null stored PIN never matches.
        if (password.equals(TimeFormatUtil.getLockConfig(this).getPin())) {
            input.reset();
            hide();
        } else {
            input.showError();
            takeIntruderSelfie();
        }
    }

    /** With intruder selfie on, and premium or the free limit not reached, saves a front-camera photo. */
    private void takeIntruderSelfie() {
        // Non-premium users stop once the saved count reaches the free limit; with a limit of 3
        // and 3 saved photos, the method returns without opening a camera.
        if (!TimeFormatUtil.isIntruderSelfieEnabled(this) || (!AdPrefsStore.isPremium(this)
                && AdPrefsStore.getIntruderCount(this) >= IntruderLimits.freeIntrudersLimit)) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // Only the first front-facing camera is used; the method returns after trying it,
            // whether or not the picture worked.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    final Camera camera = Camera.open(id);
                    // The camera needs a preview target and a running preview before takePicture;
                    // an unseen texture serves as that target.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] jpeg, Camera unused) {
                            // Released inside the callback because the picture arrives after
                            // takePicture returns, and the camera must stay open until then.
                            camera.release();
                            saveIntruder(jpeg);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "intruder selfie failed", e);
                }
                return;
            }
        }
    }

    private void saveIntruder(byte[] jpeg) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Intruders");
        // Named by local time to the second, so two photos taken in the same second write to the
        // same file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(jpeg);
            // Counted only after the write succeeds, so failed saves do not use up the free limit.
            AdPrefsStore.setIntruderCount(this, AdPrefsStore.getIntruderCount(this) + 1);
        } catch (IOException e) {
            Log.e(TAG, "intruder selfie not saved", e);
        }
    }

    @Override
    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    @Override
    public void sendPendingIntent(final PendingIntent pendingIntent) {
        // The intent is sent only after unlock completes, so with a PIN set it waits for the
        // correct entry.
        unlock(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pendingIntent != null) {
                        pendingIntent.send();
                    }
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, "pending intent cancelled", e);
                }
            }
        });
    }

    @Override
    public void onQuickReplyClosed() {
    }

    @Override
    public void setSwipeLocked(boolean locked) {
        swipeLocked = locked;
    }

    @Override
    public void onAdClicked() {
        // An ad click just unlocks; nothing is queued to run afterwards.
        unlock(null);
    }

    @Override
    public void setUnlockEnabled(boolean enabled) {
        unlockEnabled = enabled;
    }

    @Override
    public void launchIntent(final Intent intent) {
        unlock(new Runnable() {
            @Override
            public void run() {
                // A Service context has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    /** Wakes the screen for a moment when wake-screen is on. */
    @Override
    @SuppressWarnings("deprecation")
    public void onNotificationAdded() {
        // The timed acquire releases itself after 3000 ms, so no release call is needed.
        if (TimeFormatUtil.isWakeScreenEnabled(this)) {
            ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "locker:notification").acquire(3000);
        }
    }

    @Override
    public void onNotificationRemoved() {
    }

    /**
     * The window's root. A horizontal drag to the right that no child claimed (notification rows
     * claim their own swipes) moves the lock screen along; let go past a third of the width, it
     * unlocks.
     */
    private class LockWindow extends FrameLayout {
        private final int slop;
        private float downX;
        private float downY;

        LockWindow(Context context) {
            super(context);
            // Twice the system touch slop, so small horizontal jitters still reach the children.
            slop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean canSwipe() {
            // A showing PIN view blocks swiping, so the PIN cannot be skipped by dragging.
            return unlockEnabled && !swipeLocked && !dismissing && pinView == null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                // Reset on each new gesture, so a dismissing flag set during one gesture does not
                // block the next.
                dismissing = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - downX;
                // Takes over only a rightward drag past the slop that is more horizontal than
                // vertical; with a slop of 32 px, dx 40 and dy 10 intercept, but dx 40 and dy 50
                // do not.
                return canSwipe() && dx > slop && dx > Math.abs(event.getY() - downY);
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Clamped at zero so a leftward drag never moves the view left of its resting place.
            float dx = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    centerView.setTranslationX(canSwipe() ? dx : 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    centerView.setTranslationX(0);
                    // Only a release, not a cancel, past a third of the width unlocks; on a 1080
                    // px wide window the finger must end more than 360 px right of where it went
                    // down.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && canSwipe() && dx > getWidth() / 3f) {
                        unlock(null);
                    }
                    break;
            }
            return true;
        }
    }
}
