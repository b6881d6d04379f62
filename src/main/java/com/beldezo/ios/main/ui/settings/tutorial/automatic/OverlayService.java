/*
 * Covers the whole screen with a progress overlay while an automatic configuration runs elsewhere,
 * and follows that run through broadcasts. Starting the service attaches the overlay and then
 * registers a receiver for seven ServiceAction names. Each step broadcast sets a fixed percentage,
 * DISABLE opens the settings screen and tears the overlay down, and UNKNOWN only tears it down.
 * The receiver stays registered until onDestroy, and removing the overlay always stops the
 * service.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

public class OverlayService extends Service {
    private static final String TAG = OverlayService.class.getSimpleName();

    private View overlayView;
    private WindowManager windowManager;
    private TextViewWithFont progressText;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each action maps to one fixed label, for example CAMERA to 92%, so the text only rises if
     * steps arrive in the order SYSTEM_SETTINGS, NOTIFICATIONS, MUSIC, LOCATION, CAMERA. getAction
     * needs no null check because the filter admits only these seven actions.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "action: " + intent.getAction());

            if (intent.getAction().equals(ServiceAction.SYSTEM_SETTINGS.name())) {
                Log.e(TAG, "SYSTEM_SETTINGS");
                progressText.setText("20%");
            }

            if (intent.getAction().equals(ServiceAction.NOTIFICATIONS.name())) {
                Log.e(TAG, "NOTIFICATIONS");
                progressText.setText("44%");
            }

            if (intent.getAction().equals(ServiceAction.MUSIC.name())) {
                Log.e(TAG, "MUSIC");
                progressText.setText("71%");
            }

            if (intent.getAction().equals(ServiceAction.LOCATION.name())) {
                Log.e(TAG, "LOCATION");
                progressText.setText("84%");
            }

            if (intent.getAction().equals(ServiceAction.CAMERA.name())) {
                Log.e(TAG, "CAMERA");
                progressText.setText("92%");
            }

            // Settings is opened before the overlay is removed, so it is already showing once the
            // cover is gone.
            if (intent.getAction().equals(ServiceAction.DISABLE.name())) {
                launchSettings();
                removeOverlay();
                stopSelf();
            }

            if (intent.getAction().equals(ServiceAction.UNKNOWN.name())) {
                removeOverlay();
            }
        }
    };

    private void launchSettings() {
        Intent i = new Intent(this, SettingsActivity.class);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceAction.SYSTEM_SETTINGS.name());
        intentFilter.addAction(ServiceAction.NOTIFICATIONS.name());
        intentFilter.addAction(ServiceAction.MUSIC.name());
        intentFilter.addAction(ServiceAction.LOCATION.name());
        intentFilter.addAction(ServiceAction.CAMERA.name());
        intentFilter.addAction(ServiceAction.DISABLE.name());
        intentFilter.addAction(ServiceAction.UNKNOWN.name());
        registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is attached before the receiver is registered, so progressText is already
        // set when the first broadcast arrives.
        showOverlay();
        registerStatusReceiver();
        return Service.START_NOT_STICKY;
    }

    private void removeOverlay() {
        // removeView throws for a view that is not attached, so this check lets removal run when
        // the overlay was never shown or is already gone; stopSelf runs either way.
        if (windowManager != null && overlayView != null && overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
        stopSelf();
    }

    private void showOverlay() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // TYPE_SYSTEM_ALERT needs the draw-over-other-apps permission. NOT_FOCUSABLE keeps key
        // input going to the window behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP;

        // Inflated with a null root because the view has no parent until the window manager adds
        // it; the LayoutParams above size it.
        overlayView = inflater.inflate(R.layout.auto_tutorial_overlay_service, null);
        ImageView background = (ImageView) overlayView.findViewById(R.id.overlay_service_background);
        progressText = (TextViewWithFont) overlayView.findViewById(R.id.overlay_service_progress);
        // Picasso's fit waits until the image view is measured, which happens after addView below,
        // then crops the drawable to cover it.
        Picasso.with(this).load(R.drawable.toolbar_img_6).fit().centerCrop().into(background);
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlayView, params);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onStartCommand so the receiver does not outlive the
        // service.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
