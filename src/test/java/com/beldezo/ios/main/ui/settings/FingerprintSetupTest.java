/*
 * Checks that the configure button on the fingerprint setup screen opens the system security
 * settings through startActivityForResult with request code 0.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FingerprintSetupTest {

    @Test
    public void buttonOpensSecuritySettings() {
        FingerprintSetup activity = Robolectric.buildActivity(FingerprintSetup.class).setup().get();
        activity.findViewById(R.id.a_fingerprint_configure_button).performClick();
        // This reads the shadow's record of launches for a result, so a plain startActivity call
        // would not appear here.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.intent.getAction());
        assertEquals(0, started.requestCode);
    }
}
