/*
 * Robolectric tests cover changing the PIN and setting the recovery e-mail. PinActivity first
 * shows the e-mail form unless an address is stored; skipping or saving it reveals the PIN
 * container, where type() clicks keypad buttons and reads back the instruction text to tell which
 * step is showing. RecoveryEmail shows the stored address and flips to the same form to change it.
 * State shared between screens goes through TimeFormatUtil, which holds the lock config with its
 * PIN and the recovery address, and it is seeded before an activity is built so that creating the
 * screen sees it.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
/** Change PIN (PinActivity + PinView) and the recovery e-mail screens. */
public class SecurityScreensTest {
    /**
     * Indexed by digit value, so KEYS[c - '0'] maps '0' to '9' onto the key of that number; any
     * character other than a digit or '<' gives a wrong or out-of-range index.
     */
    private static final int[] KEYS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3,
            R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};

    /** Types the digits; '<' is the delete key. Returns the instructions shown afterwards. */
    private static String type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Example: "439<21" clicks 4, 3, 9, delete, 2 and 1, which the test expects to enter
            // 4321.
            a.findViewById(c == '<' ? R.id.pin_key_delete : KEYS[c - '0']).performClick();
        }
        // An empty key string clicks nothing and just reads the step currently shown.
        return ((TextView) a.findViewById(R.id.pin_view_instructions)).getText().toString();
    }

    private static void submitEmail(Activity a, String email, String confirm) {
        ((EditText) a.findViewById(R.id.forgoten_password_edit_text)).setText(email);
        ((EditText) a.findViewById(R.id.forgoten_password_edit_text_confirm)).setText(confirm);
        // Both fields are filled before submit, since the form checks the address and compares the
        // two.
        a.findViewById(R.id.content_config_fp_submit_b).performClick();
    }

    @Test
    public void changesPinAfterEmailSkipAndVerification() {
        // Seeding a PIN of 1234 before the activity is built makes it ask for the current PIN
        // first.
        TimeFormatUtil.saveLockConfig(RuntimeEnvironment.getApplication(), LockConfig.createForPin("1234", PinStyleType.IOS_STYLE));
        PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
        View container = a.findViewById(R.id.a_settings_security_security_container);
        // No recovery address is stored, so the form shows and the PIN container stays hidden
        // until skip is clicked.
        assertEquals(View.GONE, container.getVisibility());
        a.findViewById(R.id.content_config_fp_skip).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());

        // Step trace: a wrong current PIN, 0000, keeps the current-PIN prompt; the right one,
        // 1234, moves to new PIN; 5678 asks for confirmation; and the mismatched 5679 returns to
        // new PIN.
        assertEquals(a.getString(R.string.current_pin_message), type(a, "0000"));
        assertEquals(a.getString(R.string.new_pin_message), type(a, "1234"));
        assertEquals(a.getString(R.string.confirm_pin_message), type(a, "5678"));
        assertEquals(a.getString(R.string.new_pin_message), type(a, "5679"));
        // The new PIN is typed with a delete and then confirmed; the delete must drop the 9 for
        // the two entries to match.
        type(a, "439<21");
        type(a, "4321");
        assertEquals("4321", TimeFormatUtil.getLockConfig(a).getPin());
        assertTrue(a.isFinishing());
        // Success is reported to the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void emailFormRejectsInvalidAndMismatchedThenSavesAndAsksNewPin() {
        // No address is stored in this case, so the e-mail form is what shows first.
        PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
        EditText email = (EditText) a.findViewById(R.id.forgoten_password_edit_text);
        EditText confirm = (EditText) a.findViewById(R.id.forgoten_password_edit_text_confirm);

        // A malformed address sets an error on the first field; clearing it by hand lets the next
        // submit show whether it gets set again.
        submitEmail(a, "not-an-email", "not-an-email");
        assertNotNull(email.getError());
        email.setError(null);
        // Valid but different addresses pass the first field, put the error on the confirm field
        // and save nothing, so the stored address stays empty.
        submitEmail(a, "me@example.com", "you@example.com");
        assertNull(email.getError());
        assertNotNull(confirm.getError());
        assertEquals("", TimeFormatUtil.getRecoveryEmail(a));

        // A valid matching pair is stored and the PIN step opens; with no PIN configured it asks
        // straight away for a new one.
        submitEmail(a, "me@example.com", "me@example.com");
        assertEquals("me@example.com", TimeFormatUtil.getRecoveryEmail(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.a_settings_security_security_container).getVisibility());
        assertEquals(a.getString(R.string.new_pin_message), type(a, ""));
    }

    @Test
    public void storedEmailGoesStraightToThePin() {
        // With an address already stored, PinActivity hides the form and opens on the PIN.
        TimeFormatUtil.setRecoveryEmail(RuntimeEnvironment.getApplication(), "me@example.com");
        PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.a_settings_security_forgotten_psswd_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.a_settings_security_security_container).getVisibility());
    }

    @Test
    public void recoveryEmailShowsStoredAddressAndChangesItAfterRejectingBadInput() {
        TimeFormatUtil.setRecoveryEmail(RuntimeEnvironment.getApplication(), "old@example.com");
        RecoveryEmail a = Robolectric.buildActivity(RecoveryEmail.class).setup().get();
        assertEquals("old@example.com", ((TextView) a.findViewById(R.id.content_config_fp_user_email)).getText().toString());
        // The change button flips the ViewFlipper to child index 1, the edit form.
        a.findViewById(R.id.content_config_fp_change_b).performClick();
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.viewFlipper)).getDisplayedChild());
        EditText email = (EditText) a.findViewById(R.id.forgoten_password_edit_text);
        EditText confirm = (EditText) a.findViewById(R.id.forgoten_password_edit_text_confirm);

        // new@example is rejected with wrong_email_error on the first field, while the confirm
        // field stays without error.
        submitEmail(a, "new@example", "new@example");
        assertEquals(a.getString(R.string.wrong_email_error), email.getError().toString());
        assertNull(confirm.getError());
        email.setError(null);
        // A mismatch is caught only on the confirm field, and the old address is kept.
        submitEmail(a, "new@example.com", "new@example.org");
        assertNull(email.getError());
        assertNotNull(confirm.getError());
        assertEquals("old@example.com", TimeFormatUtil.getRecoveryEmail(a));

        // A matching valid pair replaces the address, shows a toast and closes the screen.
        submitEmail(a, "new@example.com", "new@example.com");
        assertEquals("new@example.com", TimeFormatUtil.getRecoveryEmail(a));
        assertEquals(a.getString(R.string.email_saved_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
