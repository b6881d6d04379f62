package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {
    private static final int[] KEYS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3,
            R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};

    private static void type(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static String instructions(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pin_view_instructions)).getText().toString();
    }

    private static void submitEmail(Activity activity, String email, String confirm) {
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text_confirm)).setText(confirm);
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
    }

    @Test
    public void changesPinAfterEmailSkipAndVerification() {
        TimeFormatUtil.saveLockConfig(RuntimeEnvironment.getApplication(),
                LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        View container = activity.findViewById(R.id.a_settings_security_security_container);
        assertEquals(View.GONE, container.getVisibility());

        activity.findViewById(R.id.content_config_fp_skip).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(activity.getString(R.string.current_pin_message), instructions(activity));

        type(activity, "0000");
        assertEquals(activity.getString(R.string.current_pin_message), instructions(activity));
        type(activity, "1234");
        assertEquals(activity.getString(R.string.new_pin_message), instructions(activity));
        type(activity, "5678");
        assertEquals(activity.getString(R.string.confirm_pin_message), instructions(activity));
        type(activity, "5679");
        assertEquals(activity.getString(R.string.new_pin_message), instructions(activity));
        type(activity, "4321");
        type(activity, "4321");

        assertEquals("4321", TimeFormatUtil.getLockConfig(activity).getPin());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void emailFormRejectsInvalidAndMismatchedThenSaves() {
        PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.forgoten_password_edit_text);
        EditText confirm = (EditText) activity.findViewById(R.id.forgoten_password_edit_text_confirm);

        submitEmail(activity, "not-an-email", "not-an-email");
        assertNotNull(email.getError());
        assertEquals("", TimeFormatUtil.getRecoveryEmail(activity));

        email.setError(null);
        submitEmail(activity, "me@example.com", "you@example.com");
        assertNull(email.getError());
        assertNotNull(confirm.getError());

        submitEmail(activity, "me@example.com", "me@example.com");
        assertEquals("me@example.com", TimeFormatUtil.getRecoveryEmail(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_settings_security_security_container).getVisibility());
        // With no PIN stored, the first entry is the new PIN.
        assertEquals(activity.getString(R.string.new_pin_message), instructions(activity));
    }

    @Test
    public void storedEmailGoesStraightToPinAndDeleteKeyRemovesADigit() {
        TimeFormatUtil.setRecoveryEmail(RuntimeEnvironment.getApplication(), "me@example.com");
        PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.a_settings_security_forgotten_psswd_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_settings_security_security_container).getVisibility());

        type(activity, "123");
        activity.findViewById(R.id.pin_key_delete).performClick();
        type(activity, "45");
        type(activity, "1245");
        assertEquals("1245", TimeFormatUtil.getLockConfig(activity).getPin());
    }
}
