/*
 * Robolectric test of the automatic tutorial's start button: it shows a dialog whose instruction
 * image alternates between two steps on a timer and whose continue button opens accessibility
 * settings. Times are measured from the click on the main looper's fake clock, so each image
 * switch can be checked just before and at its boundary. Reopening the dialog checks that the
 * timing then counts from the new click.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ImageView;

import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TutorialAutomaticActivityTest {

    /**
     * Returns the drawable resource id the image was created from.
     */
    private static int shownImage(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper up to the given time (showing the dialog moves the clock itself). */
    private static void idleUntil(long uptimeMillis) {
        // Idles for the gap between the target and now: with the click at 100 and the clock at
        // 160, idleUntil(clicked + 2400) runs 2340 ms.
        ShadowLooper.idleMainLooper(uptimeMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void startShowsAlternatingInstructionsAndContinueOpensAccessibilitySettings() {
        TutorialAutomaticActivity activity =
                Robolectric.buildActivity(TutorialAutomaticActivity.class).setup().get();
        // Taken before the click, because showing the dialog moves the clock.
        long clicked = SystemClock.uptimeMillis();
        activity.findViewById(R.id.a_tutorial_auto_starts).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = (ImageView) dialog.findViewById(R.id.image_view_instructions);
        assertEquals(R.drawable.instruction_step_1, shownImage(image));
        // At 2400 ms the first image is still shown and at 2500 it has switched, so each image
        // stays for 2500 ms.
        idleUntil(clicked + 2400);
        assertEquals(R.drawable.instruction_step_1, shownImage(image));
        idleUntil(clicked + 2500);
        assertEquals(R.drawable.instruction_step_2, shownImage(image));
        // By 5000 ms it is back to step 1, a full two-image cycle.
        idleUntil(clicked + 5000);
        assertEquals(R.drawable.instruction_step_1, shownImage(image));

        dialog.findViewById(R.id.continue_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Continue opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());

        dialog.dismiss();
        // After dismissing, the clock is read again so the second cycle is timed from the second
        // click.
        clicked = SystemClock.uptimeMillis();
        activity.findViewById(R.id.a_tutorial_auto_starts).performClick();
        image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_view_instructions);
        // The new image switches 2500 ms after the second click.
        idleUntil(clicked + 2500);
        assertEquals(R.drawable.instruction_step_2, shownImage(image));
    }
}
