package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.tutorial.automatic.TutorialAutomaticActivity;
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

    private static int indicator(SettingsActivity hub, int id) {
        return shadowOf(((ImageView) hub.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entriesOpenTheirScreensAndShowTheirState() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] entries = {R.id.settings_pin, R.id.settings_notifications, R.id.settings_premium, R.id.settings_automatic_setup};
        Class<?>[] screens = {PinActivity.class, NotificationSettingsActivity.class, InAppBilling.class, TutorialAutomaticActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertEquals(R.drawable.circle_indicator_off, indicator(hub, R.id.settings_pin_status));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(hub.getApplication()).getNextStartedService().getComponent().getClassName());

        TimeFormatUtil.saveLockConfig(hub, LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        AdPrefsStore.setPremium(hub, true);
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.drawable.circle_indicator_on, indicator(hub, R.id.settings_pin_status));
        assertEquals(R.drawable.circle_indicator_on, indicator(hub, R.id.settings_premium_status));
        assertEquals(R.drawable.circle_indicator_off, indicator(hub, R.id.settings_quick_reply_status));
    }
}
