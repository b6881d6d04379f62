package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.remotecontroller.MusicService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.PermissionUtils;

/**
 * The accessibility service that the automatic setup tutorial asks the user to enable. Once
 * connected it opens each permission screen in turn, clicks this app's entry, switch or allow
 * button there and reports each step to OverlayService. Step -1 is drawing over other apps, which
 * the overlay itself needs; steps 0 to 4 are those of STEPS.
 */
public class AutomaticSetupService extends AccessibilityService {
    private static final String TAG = AutomaticSetupService.class.getSimpleName();

    private static final ServiceAction[] STEPS = {ServiceAction.SYSTEM_SETTINGS,
            ServiceAction.NOTIFICATIONS, ServiceAction.MUSIC, ServiceAction.LOCATION,
            ServiceAction.CAMERA};

    private final Handler handler = new Handler();
    private int step;
    /** True while the current step's screen is open and not yet answered. */
    private boolean waiting;

    private final Runnable walk = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    @Override
    protected void onServiceConnected() {
        step = -1;
        next();
    }

    /** Passes every step already held, then opens the screen of the first one that is not. */
    private void next() {
        while (step < STEPS.length && held()) {
            if (step < 0) {
                startService(new Intent(this, OverlayService.class));
                step++;
                // The overlay registers for the step broadcasts once it has started.
                handler.postDelayed(walk, 1000);
                return;
            }
            broadcast(STEPS[step++]);
        }
        if (step == STEPS.length) {
            broadcast(ServiceAction.DISABLE);
            stop();
            return;
        }
        Log.e(TAG, "step: " + step);
        waiting = true;
        startActivity(screen().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean held() {
        switch (step) {
            case -1:
                return PermissionUtils.canDrawOverlays(this);
            case 0:
                return PermissionUtils.canWriteSettings(this);
            case 1:
                return NotificationService.isEnabled(this);
            case 2:
                return MusicService.isNotificationListenerEnabled(this);
            case 3:
                return granted(Manifest.permission.ACCESS_COARSE_LOCATION);
            default:
                return granted(Manifest.permission.CAMERA);
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Intent screen() {
        Uri self = Uri.parse("package:" + getPackageName());
        switch (step) {
            case -1:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, self);
            case 0:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, self);
            case 1:
            case 2:
                return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            case 3:
                return new Intent(this, LocationRequestActivity.class);
            default:
                return new Intent(this, CameraRequestActivity.class);
        }
    }

    /** The node this step clicks: the switch, this app's listener entry, or the allow button. */
    private boolean isTarget(AccessibilityNodeInfo node) {
        if (step < 1) {
            return node.getClassName() != null && node.getClassName().toString().contains("Switch");
        }
        if (step < 3) {
            return node.getText() != null && node.getText().toString().equals(listenerLabel());
        }
        String id = node.getViewIdResourceName();
        return id != null && id.endsWith(":id/permission_allow_button");
    }

    /** The label the system lists this step's notification listener under: its manifest label. */
    private String listenerLabel() {
        ComponentName listener = new ComponentName(this, step == 1 ? NotificationService.class : MusicService.class);
        try {
            return getPackageManager().getServiceInfo(listener, 0).loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private AccessibilityNodeInfo find(AccessibilityNodeInfo node) {
        if (node == null || isTarget(node)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The request activities are this app's own; their permission dialog is not.
        if (!waiting || getPackageName().equals(event.getPackageName())) {
            return;
        }
        AccessibilityNodeInfo node = find(event.getSource());
        if (node == null) {
            // A new screen with nothing to click; content changes may still bring the node.
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                fail();
            }
            return;
        }
        while (node.getParent() != null && !node.isClickable()) {
            node = node.getParent();
        }
        waiting = false;
        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        if (step >= 3) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
        if (held()) {
            next();
        } else {
            fail();
        }
    }

    private void fail() {
        Log.e(TAG, "failed at step " + step);
        waiting = false;
        broadcast(ServiceAction.UNKNOWN);
        startActivity(new Intent("AUTOMATIC_CONFIGURATION_FAILED", null, this,
                ManualConfigurationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        stop();
    }

    private void broadcast(ServiceAction action) {
        sendBroadcast(new Intent(action.name()).setPackage(getPackageName()));
    }

    private void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disableSelf();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
