/*
 * Robolectric tests drive the rate prompt through its three buttons and check what each one leaves
 * behind: the intent it started, the stored rated flag, and whether the screen is finishing. Each
 * case builds its activity through open(), so every click works on a screen that has fully gone
 * through setup.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.beldezo.ios.feedback.FeedbackActivity;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /**
     * Runs create, start and resume, so the layout is inflated and its buttons can be found and
     * clicked.
     */
    private static RateActivity open() {
        return Robolectric.buildActivity(RateActivity.class).setup().get();
    }

    @Test
    public void rateOpensStoreListingAndMarksAppRated() {
        RateActivity activity = open();
        activity.findViewById(R.id.activity_rate_rate_button).performClick();

        // The rate button must start a view intent on the market URI built from the app's own
        // package name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
        // The flag is read back from the ad_prefs file under app_rated, so the check is on what
        // was stored, not on a field.
        assertTrue(activity.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE)
                .getBoolean("app_rated", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackOpensFeedbackScreenAndLaterCloses() {
        RateActivity activity = open();
        activity.findViewById(R.id.activity_rate_feedback_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        // Feedback starts its screen without finishing the prompt, unlike rate and later.
        assertFalse(activity.isFinishing());

        // A second activity is built so the later button is tested on an instance with no queued
        // started intents.
        activity = open();
        activity.findViewById(R.id.activity_rate_later).performClick();
        assertTrue(activity.isFinishing());
        // Later only closes the prompt: nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
