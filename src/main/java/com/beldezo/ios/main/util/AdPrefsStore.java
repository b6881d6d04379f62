/*
 * Static getters and setters over one private SharedPreferences file, reached through the
 * application context on every call. Writes use apply, which updates memory at once and writes to
 * disk later. Missing keys give defaults: not premium, no intruders counted, and the size defaults
 * below.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.TypedValue;

/**
 * The app's premium, ad and counter values, kept in SharedPreferences.
 */
public class AdPrefsStore {
    private static final String PREFS = "ad_prefs";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the last dialog ad, as JSON. */
    public static void save(Context ctx, String adJson) {
        // Each call replaces the stored ad.
        prefs(ctx).edit().putString("dialog_ad", adJson).apply();
    }

    public static boolean isPremium(Context ctx) {
        return prefs(ctx).getBoolean("premium", false);
    }

    public static void setPremium(Context ctx, boolean premium) {
        prefs(ctx).edit().putBoolean("premium", premium).apply();
    }

    public static int getIntruderCount(Context ctx) {
        return prefs(ctx).getInt("intruder_count", 0);
    }

    public static void setIntruderCount(Context ctx, int count) {
        prefs(ctx).edit().putInt("intruder_count", count).apply();
    }

    public static void setAppRated(Context ctx, boolean rated) {
        prefs(ctx).edit().putBoolean("app_rated", rated).apply();
    }

    /** The text with its HTML markup applied. */
    public static CharSequence formatText(Context ctx, String text) {
        return Html.fromHtml(text);
    }

    /** Clock text size in pixels. */
    public static float getTimeTextSize(Context ctx) {
        // The default is 80 sp converted to pixels, so at a scaled density of 2 it is 160 px. A
        // stored value is returned as is.
        return prefs(ctx).getFloat("time_text_size", TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80,
                ctx.getResources().getDisplayMetrics()));
    }

    /** Date text size in pixels. */
    public static float getDateTextSize(Context ctx) {
        // The default is 20 sp, which at a scaled density of 2 is 40 px.
        return prefs(ctx).getFloat("date_text_size", TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                ctx.getResources().getDisplayMetrics()));
    }
}
