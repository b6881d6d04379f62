/*
 * Robolectric tests of the launch screen's two paths: the first launch shows an intro whose start
 * button leads to manual setup, and a later launch forwards to the settings hub. Whether a launch
 * is the first is remembered across activity instances, so the second test launches once and
 * throws that instance away before checking a second one.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.view.View;

import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsIntroAfterItsAnimationAndStartOpensManualSetup() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View content = splash.findViewById(R.id.splash_first_time_layout);
        // The intro fades in; moving the main looper clock two seconds on lets the animation
        // finish before visibility and alpha are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, content.getVisibility());
        // Alpha must have reached 1, within 0.01.
        assertEquals(1f, content.getAlpha(), 0.01f);

        splash.findViewById(R.id.splash_first_time_start_button).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ManualConfigurationActivity.class.getName(), next.getComponent().getClassName());
        // Start both opens manual setup and closes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToSettings() {
        // This launch only marks the app as launched before, so the next one is not a first
        // launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A later launch goes to SettingsActivity without showing the intro.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
