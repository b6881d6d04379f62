/*
 * Robolectric tests of TimeDateView under the system 12/24-hour setting. startedView writes
 * TIME_12_24 before it builds the view and starts its updates. tick broadcasts ACTION_TIME_TICK
 * and runs the main looper, so any registered receiver has run. The 24-hour test also checks that
 * after stopTimeUpdates, ticks no longer reach the view.
 */
package com.beldezo.ios.main.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.caldano.lockscreentemplate.util.ClockProvider;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeDateViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private TimeDateView startedView(String timeFormat) {
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, timeFormat);
        TimeDateView view = new TimeDateView(ctx);
        view.startTimeUpdates();
        return view;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tick() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twentyFourHourClockFollowsTimeTicksUntilStopped() {
        TimeDateView view = startedView("24");
        TextView hour = view.findViewById(R.id.v_time_date_hour_text);
        // Two-digit hour and two-digit minutes; the period label is hidden in 24-hour mode.
        assertTrue(hour.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, view.findViewById(R.id.v_time_date_pmam_text).getVisibility());
        assertEquals(ClockProvider.getDate(), text(view, R.id.v_time_date_date_text));

        view.stopTimeUpdates();
        // The hour is cleared by hand after stopping, so a tick that still reached the view would
        // refill it.
        hour.setText("");
        tick();
        assertEquals("", hour.getText().toString());
    }

    @Test
    public void twelveHourClockShowsThePeriod() {
        TimeDateView view = startedView("12");
        // One or two hour digits, with the period in its own visible label.
        assertTrue(text(view, R.id.v_time_date_hour_text).matches("1?\\d:\\d\\d"));
        assertTrue(text(view, R.id.v_time_date_pmam_text).matches("AM|PM"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.v_time_date_pmam_text).getVisibility());
        view.stopTimeUpdates();
    }
}
