/*
 * Robolectric test of the settings hub: one entry opens manual setup, building the hub starts
 * LockScreenService, and status images reflect stored state. The indicators are set when the
 * activity is built, so the test saves a PIN and the premium flag and then builds a second hub to
 * see them switch on.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Returns the drawable resource id the ImageView's image was created from, so indicators are
     * compared as resource ids rather than as bitmaps.
     */
    private static int indicator(SettingsActivity hub, int id) {
        return shadowOf(((ImageView) hub.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entriesOpenTheirScreensAndShowTheirState() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The manual setup row must start ManualConfigurationActivity.
        hub.findViewById(R.id.settings_manual_setup).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(ManualConfigurationActivity.class.getName(), started.getComponent().getClassName());
        // No PIN has been saved yet, so the PIN indicator starts off.
        assertEquals(R.drawable.circle_indicator_off, indicator(hub, R.id.settings_pin_status));
        // The service start is queued on the application, not on the activity.
        assertEquals(LockScreenService.class.getName(),
                shadowOf(hub.getApplication()).getNextStartedService().getComponent().getClassName());

        // Both values are stored before the second build so that the new hub reads them while it
        // is set up.
        TimeFormatUtil.saveLockConfig(hub, LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        AdPrefsStore.setPremium(hub, true);
        // A new instance is needed because the first hub has already read its state.
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.drawable.circle_indicator_on, indicator(hub, R.id.settings_pin_status));
        assertEquals(R.drawable.circle_indicator_on, indicator(hub, R.id.settings_premium_status));
        // Quick reply was never turned on, so its indicator stays off while the other two switch
        // on.
        assertEquals(R.drawable.circle_indicator_off, indicator(hub, R.id.settings_quick_reply_status));
    }
}
