/*
 * Robolectric tests of the accessibility-driven automatic setup. walk() feeds the service one
 * window-change event per step, each with a node it should find and click; the click lands in
 * onPerformAccessibilityAction, which grants what the current step needs, and the overlay's
 * progress text is checked after each step. On the failing step the event carries an empty node
 * instead, and the service removes the overlay and starts manual setup. The fields grant and
 * progress are shared between walk() and the click callback, so grant must be set before each
 * event is sent.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.remotecontroller.MusicService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo.OnPerformActionListener;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The test plays the system: screens as nodes, a grant on a click. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSetupServiceTest implements OnPerformActionListener {
    /**
     * One service per test, created once and driven through every step.
     */
    private final AutomaticSetupService service =
            Robolectric.buildService(AutomaticSetupService.class).create().get();
    /**
     * What the next click grants: null means overlay drawing, a value with a slash is a
     * notification-listener list, and anything else is a permission name.
     */
    private String grant;
    /**
     * Set at step 0 from the overlay window and read at each later step.
     */
    private TextView progress;

    @Override
    public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
        // Branch order matters: null is tested first, then the slash that only flattened component
        // names contain here.
        if (grant == null) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (grant.contains("/")) {
            Settings.Secure.putString(service.getContentResolver(), "enabled_notification_listeners", grant);
        } else {
            shadowOf(service).grantPermissions(grant);
        }
        return true;
    }

    private void walk(int failAt) {
        service.onServiceConnected();
        // Flattened as package/class, which the slash test in the callback relies on.
        String n = new ComponentName(service, NotificationService.class).flattenToString();
        // Step 2 grants both listeners joined by a colon, keeping notification access from step 1
        // while adding music.
        String[] grants = {null, n, n + ":" + new ComponentName(service, MusicService.class).flattenToString(),
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA"};
        // Expected progress text after each step, by step index.
        String[] shown = {"20%", "44%", "71%", "84%", "92%"};
        for (int i = 0; i < 5; i++) {
            // Cleared so each step only sees the activities it started itself.
            shadowOf(service).clearNextStartedActivities();
            grant = grants[i];
            AccessibilityNodeInfo target = AccessibilityNodeInfo.obtain();
            // Nodes are matched differently: step 0 by switch class, steps 1 and 2 by the
            // listener's label text, and later steps by the system dialog's allow-button id.
            if (i == 0) {
                target.setClassName("android.widget.Switch");
            } else if (i < 3) {
                target.setText(service.getString(i == 1 ? R.string.listener_notifications : R.string.listener_music));
            } else {
                target.setViewIdResourceName("com.android.permissioncontroller:id/permission_allow_button");
            }
            // Marked clickable so the service can click it.
            target.setClickable(true);
            shadowOf(target).setOnPerformActionListener(this);
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            // On the failing step the event carries a blank node with nothing to match, so no
            // click or grant happens.
            shadowOf(event).setSourceNode(i == failAt ? AccessibilityNodeInfo.obtain() : target);
            service.onAccessibilityEvent(event);
            // Lets work the service posts to the main looper run before anything is checked.
            ShadowLooper.idleMainLooper();
            if (i == failAt) {
                return;
            }
            if (i == 0) {
                // At step 0 the service asked for OverlayService; starting it from that same
                // intent puts the overlay window up.
                Robolectric.buildService(OverlayService.class, shadowOf(service).getNextStartedService())
                        .create().startCommand(0, 0);
                // A fresh OverlayServiceTest only reads the application's window manager, so it
                // finds the overlay added just above.
                progress = (TextView) new OverlayServiceTest().windows().get(0).findViewById(R.id.overlay_service_progress);
                // Delayed UI tasks are run so the first progress value is shown before it is read.
                ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            }
            // Writing settings is held: 20% at once.
            assertEquals(shown[i], progress.getText().toString());
        }
    }

    @Test
    public void walksEveryStepThenDisableOpensTheHub() {
        walk(-1);
        // After a full walk the overlay has been removed.
        assertTrue(new OverlayServiceTest().windows().isEmpty());
        // The last started activity is the settings hub.
        assertTrue(shadowOf(service).getNextStartedActivity().toUri(0).contains("SettingsActivity"));
    }

    @Test
    public void nothingToClickFallsBackToManualSetup() {
        // Fails at step 2, the music listener, after the overlay is up.
        walk(2);
        assertTrue(new OverlayServiceTest().windows().isEmpty());
        // Manual setup built from the service's intent must show the error dialog.
        Robolectric.buildActivity(ManualConfigurationActivity.class, shadowOf(service).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
