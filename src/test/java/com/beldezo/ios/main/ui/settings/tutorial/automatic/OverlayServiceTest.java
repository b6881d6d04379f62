/*
 * Robolectric tests of the overlay service that shows setup progress. The service puts one
 * full-screen view into the window manager and reacts to broadcasts named after ServiceAction
 * values: step actions set its progress text, DISABLE opens the settings hub and removes the
 * overlay, and UNKNOWN only removes it; both of these stop the service. windows() reads the
 * application's window manager and is also used by AutomaticSetupServiceTest to find the overlay.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private and tied to an instance, but it only reads the application's window manager,
     * so any instance sees the same views.
     */
    List<View> windows() {
        ShadowWindowManagerImpl wm =
                Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private void send(ServiceAction action) {
        // The action string is the enum constant's name, limited to this package so the app's own
        // receiver gets it.
        app.sendBroadcast(new Intent(action.name()).setPackage(app.getPackageName()));
        // Broadcast delivery runs on the main looper, so it is idled before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    private OverlayService start() {
        OverlayService service = Robolectric.buildService(OverlayService.class)
                .create().startCommand(0, 0).get();
        // Idled so the overlay added during start is in the window list.
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void overlayShowsEachStepsProgressAndDisableOpensSettings() {
        OverlayService service = start();
        assertEquals(1, windows().size());
        View overlay = windows().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // The overlay fills the screen in both dimensions.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);

        TextView progress = (TextView) overlay.findViewById(R.id.overlay_service_progress);
        ServiceAction[] steps = {ServiceAction.SYSTEM_SETTINGS, ServiceAction.NOTIFICATIONS,
                ServiceAction.MUSIC, ServiceAction.LOCATION, ServiceAction.CAMERA};
        // Each step has its own fixed value, 20, 44, 71, 84 and 92 percent, not an even share of
        // the five steps.
        String[] shown = {"20%", "44%", "71%", "84%", "92%"};
        for (int i = 0; i < steps.length; i++) {
            send(steps[i]);
            assertEquals(shown[i], progress.getText().toString());
        }

        send(ServiceAction.DISABLE);
        // DISABLE starts the activity through the application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void unknownRemovesOverlayAndStops() {
        OverlayService service = start();
        // UNKNOWN tears down like DISABLE.
        send(ServiceAction.UNKNOWN);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Unlike DISABLE, UNKNOWN starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
