/*
 * Robolectric test checking that each automatic-setup permission screen asks, on launch, for
 * exactly one permission. assertAsks builds the activity through setup and reads the last
 * permission request that the shadow recorded.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivitiesTest {

    private static void assertAsks(Class<? extends Activity> screen, String permission) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request holds exactly this one permission, in an array of length one.
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // Both screens use request code 1111.
        assertEquals(1111, request.requestCode);
    }

    @Test
    public void eachScreenAsksForItsPermission() {
        assertAsks(CameraRequestActivity.class, Manifest.permission.CAMERA);
        assertAsks(LocationRequestActivity.class, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
