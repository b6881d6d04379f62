package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.beldezo.ios.helpers.ads.OtherLockersActivity;
import com.beldezo.ios.main.ui.settings.prefs.QuickReplyPrefs;
import com.beldezo.ios.main.ui.settings.tutorial.automatic.TutorialAutomaticActivity;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.FeatureIndicatorView;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

/**
 * The settings hub: one entry for each settings screen, with the on/off state of those that have
 * one. It starts the lock service.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] ENTRY_IDS = {
            R.id.settings_pin, R.id.settings_recovery_email, R.id.settings_notifications,
            R.id.settings_quick_reply, R.id.settings_intruder_selfie, R.id.settings_fingerprint,
            R.id.settings_premium, R.id.settings_rate, R.id.settings_other_lockers, R.id.settings_automatic_setup,
            R.id.settings_manual_setup
    };

    private static final Class<?>[] ENTRY_SCREENS = {
            PinActivity.class, RecoveryEmail.class, NotificationSettingsActivity.class,
            QuickReplySettings.class, IntruderSelfieSettings.class, FingerprintSetup.class,
            InAppBilling.class, RateActivity.class, OtherLockersActivity.class, TutorialAutomaticActivity.class,
            ManualConfigurationActivity.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        startService(new Intent(this, LockScreenService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStatus(R.id.settings_pin_status, !TextUtils.isEmpty(TimeFormatUtil.getLockConfig(this).getPin()));
        showStatus(R.id.settings_recovery_email_status, !TimeFormatUtil.getRecoveryEmail(this).isEmpty());
        showStatus(R.id.settings_notifications_status, NotificationService.isEnabled(this));
        showStatus(R.id.settings_quick_reply_status, QuickReplyPrefs.getInstance().isQuickReplyEnabled());
        showStatus(R.id.settings_intruder_selfie_status, TimeFormatUtil.isIntruderSelfieEnabled(this));
        showStatus(R.id.settings_premium_status, AdPrefsStore.isPremium(this));
    }

    private void showStatus(int indicatorId, boolean on) {
        ((FeatureIndicatorView) findViewById(indicatorId))
                .setStatus(on ? FeatureIndicatorView.Status.ON : FeatureIndicatorView.Status.OFF);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == v.getId()) {
                startActivity(new Intent(this, ENTRY_SCREENS[i]));
            }
        }
    }
}
