/*
 * Robolectric tests of the notification and quick reply settings screens, where each row toggles
 * an RMSwitch and stores the value. tap() clicks a row and returns the switch state, which lets
 * the tests check both the stored value and what the screen shows. Notification settings open the
 * system listener page on create unless the app's NotificationService is already listed in secure
 * settings. SMS reply needs READ_SMS and READ_CONTACTS and turns on only when a permission result
 * comes back with both granted; results with one denial, or with an empty array, leave it off.
 */
package com.beldezo.ios.main.ui.settings;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;

import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.rm.rmswitch.RMSwitch;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Notification and quick reply settings: on/off rows stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {
    private static final int YES = 0, NO = -1; // PackageManager.PERMISSION_GRANTED / DENIED
    /**
     * One application per test, used to seed secure settings and grant permissions before any
     * activity reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the row, or nothing when buttonId is 0, then returns the switch's checked state, so
     * passing 0 just reads what the screen shows.
     */
    private static boolean tap(Activity a, int buttonId, int switchId) {
        if (buttonId != 0) a.findViewById(buttonId).performClick();
        return ((RMSwitch) a.findViewById(switchId)).isChecked();
    }

    /**
     * Takes the next queued started activity and returns its class name.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationSettingsAskAccessToggleWakeScreenAndOpenPicker() {
        NotificationSettingsActivity a = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // Without notification access, the screen opens the listener settings page as soon as it
        // is created.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(tap(a, R.id.notifications_settings_wake_screen_button, R.id.notifications_settings_wake_screen_switch));
        assertTrue(TimeFormatUtil.isWakeScreenEnabled(a));
        // The choose-apps row opens the application picker.
        a.findViewById(R.id.notifications_settings_choose_apps_button).performClick();
        assertEquals(ApplicationPickerActivity.class.getName(), started(a));
    }

    @Test
    public void notificationSettingsShowStoredStateAndSkipAccessPageOnceGranted() {
        // enabled_notification_listeners holds flattened component names; listing
        // NotificationService marks access as granted, so no settings page opens.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        TimeFormatUtil.setWakeScreenEnabled(app, true);
        NotificationSettingsActivity a = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Wake screen stored as on before launch shows the switch already checked.
        assertTrue(tap(a, 0, R.id.notifications_settings_wake_screen_switch));
    }

    @Test
    public void quickReplyTogglesAndSmsReplyAsksPermissionThenTurnsOnOnlyWhenBothAreGranted() {
        QuickReplySettings a = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        View description = a.findViewById(R.id.settings_quick_reply_permission_description);
        // Tapping the row, not the switch, toggles quick reply and stores it in QuickReplyPrefs.
        assertTrue(tap(a, R.id.settings_quick_reply_active_layout, R.id.settings_quick_reply_active_switch));
        assertTrue(QuickReplyPrefs.getInstance().isQuickReplyEnabled());

        assertEquals(View.VISIBLE, description.getVisibility());
        // Without permissions the SMS row stays off and sends a permission request instead.
        assertFalse(tap(a, R.id.settings_quick_reply_sms_layout, R.id.settings_quick_reply_sms_switch));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Contacts is the second permission in the request.
        assertEquals(READ_CONTACTS, request.requestedPermissions[1]);
        // Neither one grant with one denial nor an empty result array, as delivered when a request
        // is cancelled, turns SMS reply on.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{YES, NO});
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertFalse(TimeFormatUtil.isSmsReplyEnabled(a));

        // The permissions are granted to the app as well as reported in the result, so both the
        // result array and the app's held permissions agree.
        shadowOf(app).grantPermissions(READ_SMS, READ_CONTACTS);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{YES, YES});
        assertTrue(TimeFormatUtil.isSmsReplyEnabled(a));
        assertTrue(tap(a, 0, R.id.settings_quick_reply_sms_switch));
        // Once SMS reply is on with its permissions, the permission explanation is hidden.
        assertEquals(View.GONE, description.getVisibility());

        // With permissions held, tapping the row again turns SMS reply off and stores that.
        assertFalse(tap(a, R.id.settings_quick_reply_sms_layout, R.id.settings_quick_reply_sms_switch));
        assertFalse(TimeFormatUtil.isSmsReplyEnabled(a));
    }
}
