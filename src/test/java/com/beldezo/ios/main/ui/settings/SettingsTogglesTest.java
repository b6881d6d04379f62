package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.beldezo.ios.main.util.AdPrefsStore;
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

import static org.robolectric.Shadows.shadowOf;

/** Notification, quick reply and intruder selfie settings: on/off rows stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private static boolean checked(Activity activity, int switchId) {
        return ((RMSwitch) activity.findViewById(switchId)).isChecked();
    }

    @Test
    public void notificationSettingsAskAccessToggleWakeScreenAndOpenPicker() {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());

        activity.findViewById(R.id.notifications_settings_wake_screen_button).performClick();
        assertTrue(TimeFormatUtil.isWakeScreenEnabled(activity));
        assertTrue(checked(activity, R.id.notifications_settings_wake_screen_switch));

        activity.findViewById(R.id.notifications_settings_choose_apps_button).performClick();
        assertEquals(ApplicationPickerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsShowStoredStateAndSkipAccessPageOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        TimeFormatUtil.setWakeScreenEnabled(app, true);
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(checked(activity, R.id.notifications_settings_wake_screen_switch));
    }

    @Test
    public void quickReplyTogglesAndSmsReplyAsksPermissionThenTurnsOn() {
        QuickReplySettings activity = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        activity.findViewById(R.id.settings_quick_reply_active_layout).performClick();
        assertTrue(QuickReplyPrefs.getInstance().isQuickReplyEnabled());
        assertTrue(checked(activity, R.id.settings_quick_reply_active_switch));

        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.settings_quick_reply_permission_description).getVisibility());
        activity.findViewById(R.id.settings_quick_reply_sms_layout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[1]);
        assertFalse(TimeFormatUtil.isSmsReplyEnabled(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertTrue(TimeFormatUtil.isSmsReplyEnabled(activity));
        assertTrue(checked(activity, R.id.settings_quick_reply_sms_switch));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.settings_quick_reply_permission_description).getVisibility());

        activity.findViewById(R.id.settings_quick_reply_sms_layout).performClick();
        assertFalse(TimeFormatUtil.isSmsReplyEnabled(activity));
        assertFalse(checked(activity, R.id.settings_quick_reply_sms_switch));
    }

    @Test
    public void smsReplyStaysOffWhenAPermissionIsRefusedOrTheRequestCancelled() {
        QuickReplySettings activity = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        String[] asked = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS};
        activity.onRequestPermissionsResult(12345, asked, new int[]{GRANTED, DENIED});
        activity.onRequestPermissionsResult(12345, asked, new int[0]);
        assertFalse(TimeFormatUtil.isSmsReplyEnabled(activity));
        assertFalse(checked(activity, R.id.settings_quick_reply_sms_switch));
    }

    @Test
    public void intruderSelfieShowsRemainingTogglesWithPermissionAndOpensGallery() {
        Application app = RuntimeEnvironment.getApplication();
        AdPrefsStore.setIntruderCount(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        IntruderSelfieSettings activity = Robolectric.buildActivity(IntruderSelfieSettings.class).setup().get();
        String description = ((TextView) activity.findViewById(R.id.intruder_settings_enble_description)).getText().toString();
        assertTrue(description, description.endsWith(activity.getString(R.string.intruders_remaining) + 2));

        activity.findViewById(R.id.intruder_settings_enable_button).performClick();
        assertTrue(TimeFormatUtil.isIntruderSelfieEnabled(activity));
        assertTrue(checked(activity, R.id.intruder_settings_enable_switch));

        activity.findViewById(R.id.intruder_settings_see_intruders_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntrudersGallery.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void intruderSelfieWithoutPermissionAsksAndPremiumHidesRemaining() {
        Application app = RuntimeEnvironment.getApplication();
        AdPrefsStore.setPremium(app, true);
        IntruderSelfieSettings activity = Robolectric.buildActivity(IntruderSelfieSettings.class).setup().get();
        assertEquals(activity.getString(R.string.intruder_settings_description),
                ((TextView) activity.findViewById(R.id.intruder_settings_enble_description)).getText().toString());

        activity.findViewById(R.id.intruder_settings_enable_button).performClick();
        assertFalse(TimeFormatUtil.isIntruderSelfieEnabled(activity));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }
}
