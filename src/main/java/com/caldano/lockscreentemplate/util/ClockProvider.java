package com.caldano.lockscreentemplate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time and date as the lock screen's clock shows them.
 */
public class ClockProvider {
    /** "21:05". */
    public static String getTime24() {
        return format("HH:mm");
    }

    /** "9:05" with "PM". */
    public static ClockText getTime12() {
        Date now = new Date();
        return new ClockText(new SimpleDateFormat("h:mm", Locale.getDefault()).format(now),
                new SimpleDateFormat("a", Locale.getDefault()).format(now));
    }

    /** "Wednesday, December 16". */
    public static String getDate() {
        return format("EEEE, MMMM d");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
