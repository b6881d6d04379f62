package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailTest {

    @Test
    public void showsStoredAddressAndChangesItAfterRejectingBadInput() {
        TimeFormatUtil.setRecoveryEmail(RuntimeEnvironment.getApplication(), "old@example.com");
        RecoveryEmail activity = Robolectric.buildActivity(RecoveryEmail.class).setup().get();
        assertEquals("old@example.com", ((TextView) activity.findViewById(R.id.content_config_fp_user_email)).getText().toString());

        activity.findViewById(R.id.content_config_fp_change_b).performClick();
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        EditText email = (EditText) activity.findViewById(R.id.forgoten_password_edit_text);
        EditText confirm = (EditText) activity.findViewById(R.id.forgoten_password_edit_text_confirm);

        email.setText("new@example");
        confirm.setText("new@example");
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
        assertEquals(activity.getString(R.string.wrong_email_error), email.getError().toString());
        assertNull(confirm.getError());

        email.setError(null);
        email.setText("new@example.com");
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
        assertNull(email.getError());
        assertNotNull(confirm.getError());
        assertFalse(activity.isFinishing());
        assertEquals("old@example.com", TimeFormatUtil.getRecoveryEmail(activity));

        confirm.setText("new@example.com");
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
        assertEquals("new@example.com", TimeFormatUtil.getRecoveryEmail(activity));
        assertEquals(activity.getString(R.string.email_saved_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
