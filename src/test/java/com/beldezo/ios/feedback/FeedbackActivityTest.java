/*
 * Checks that pressing send in FeedbackActivity with text typed starts an ACTION_SENDTO intent to
 * a mailto URI built from the feedback_email string, with the typed text as EXTRA_TEXT, and
 * finishes the activity.
 */
package com.beldezo.ios.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendMailsTheWrittenMessageAndCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText message = (EditText) activity.findViewById(R.id.feedback_message);

        message.setText("Works well");
        activity.findViewById(R.id.feedback_send).performClick();
        // Robolectric records the intent without launching any mail app, so its fields can be
        // checked here.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
