/*
 * Robolectric tests of the manual setup wizard, a ViewFlipper with one page each for overlay
 * drawing, system settings, location, notification access and camera, then a finish page. A page's
 * button moves the flipper on when its permission is held; when it is not, the overlay and
 * notification pages open their settings screen and the camera page requests the permission, and
 * the page stays. The second test shows that an intent with the action
 * AUTOMATIC_CONFIGURATION_FAILED makes the wizard show an error dialog on launch.
 */
package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ViewFlipper;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManualConfigurationActivityTest {

    /**
     * Set by the first test, and used by page() and click().
     */
    private ManualConfigurationActivity activity;

    /**
     * The index of the page currently shown, starting at 0.
     */
    private int page() {
        return ((ViewFlipper) activity.findViewById(R.id.manual_configuration_view_flipper)).getDisplayedChild();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void eachPageAdvancesOnlyWhenItsPermissionIsHeldAndFinishOpensSettings() {
        activity = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();

        click(R.id.manual_configuration_button_draw_overlay);
        // Without overlay permission the first click opens the overlay settings.
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Coming back from overlay settings without the permission leaves page 0 showing.
        shadowOf(activity).receiveResult(overlay, 0, null);
        assertEquals(0, page());
        // Once overlay drawing is allowed, clicking again moves to page 1.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.manual_configuration_button_draw_overlay);
        assertEquals(1, page());

        // Robolectric's settings let the app write them.
        click(R.id.manual_configuration_button_settings);
        assertEquals(2, page());

        // Location is granted first, so one click moves on without a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(R.id.manual_configuration_button_location);
        assertEquals(3, page());

        // Notification access missing: its settings open and the page stays.
        click(R.id.manual_configuration_button_notifications);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(3, page());
        // Marks access as granted by listing the app's NotificationService as package/class.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/com.caldano.lockscreentemplate.service.NotificationService");
        click(R.id.manual_configuration_button_notifications);
        assertEquals(4, page());

        // Camera: a denial stays, a grant advances.
        click(R.id.manual_configuration_button_camera);
        // The camera permission is requested rather than opened in settings.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Results arrive with request code 7651; a denial keeps page 4, and a grant moves to page
        // 5.
        activity.onRequestPermissionsResult(7651, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(4, page());
        activity.onRequestPermissionsResult(7651, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, page());

        // Finish opens the hub and closes the wizard.
        click(R.id.manual_configuration_button_finish);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAutomaticConfigurationShowsTheErrorDialog() {
        // No dialog exists before launch, so the one found afterwards comes from this activity.
        assertNull(ShadowDialog.getLatestDialog());
        // The failure action is the one the automatic setup service uses when it falls back to
        // manual setup.
        Robolectric.buildActivity(ManualConfigurationActivity.class,
                new Intent("AUTOMATIC_CONFIGURATION_FAILED")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
