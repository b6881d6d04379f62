/*
 * Reads and writes the lock screen's settings in one private SharedPreferences file reached
 * through the application context. Every stored value is read with a default for a missing key,
 * and every write goes through apply(), so later reads in the same process see it at once while
 * the disk write happens later. The notification-app set is copied on read, changed on the copy
 * and written back whole.
 */
package com.caldano.lockscreentemplate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.caldano.lockscreentemplate.domain.lock.LockConfig;
import com.caldano.lockscreentemplate.domain.lock.PinStyleType;
import com.veara.ios11.locker.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The lock screen's settings, kept in the app's SharedPreferences.
 */
public class TimeFormatUtil {
    private static final String PREFS = "lockscreen_settings";
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Set<String> getNotificationApps(Context ctx) {
        // Copied into a new HashSet because the set getStringSet returns must not be modified; the
        // add and remove methods below change only this copy. With nothing stored the result is an
        // empty set.
        return new HashSet<>(prefs(ctx).getStringSet("notification_apps", new HashSet<String>()));
    }

    public static void addNotificationApps(Context ctx, Set<String> apps) {
        // Adding packages already stored changes nothing, as it is a set: stored {a} plus {a, b}
        // is written back as {a, b}.
        Set<String> stored = getNotificationApps(ctx);
        stored.addAll(apps);
        prefs(ctx).edit().putStringSet("notification_apps", stored).apply();
    }

    public static void removeNotificationApps(Context ctx, Set<String> apps) {
        Set<String> stored = getNotificationApps(ctx);
        // Removing a package that isn't stored leaves the set as it was.
        stored.removeAll(apps);
        prefs(ctx).edit().putStringSet("notification_apps", stored).apply();
    }

    public static void addNotificationApp(Context ctx, String packageName) {
        // Collections.singleton gives a one-element set that addAll only reads.
        addNotificationApps(ctx, Collections.singleton(packageName));
    }

    public static void removeNotificationApp(Context ctx, String packageName) {
        removeNotificationApps(ctx, Collections.singleton(packageName));
    }

    public static boolean isIntruderSelfieEnabled(Context ctx) {
        return prefs(ctx).getBoolean("intruder_selfie_enabled", false);
    }

    public static void setIntruderSelfieEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("intruder_selfie_enabled", enabled).apply();
    }

    public static boolean isWakeScreenEnabled(Context ctx) {
        return prefs(ctx).getBoolean("wake_screen_enabled", false);
    }

    public static void setWakeScreenEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("wake_screen_enabled", enabled).apply();
    }

    public static String getRecoveryEmail(Context ctx) {
        return prefs(ctx).getString("recovery_email", "");
    }

    public static void setRecoveryEmail(Context ctx, String email) {
        prefs(ctx).edit().putString("recovery_email", email).apply();
    }

    public static LockConfig getLockConfig(Context ctx) {
        SharedPreferences p = prefs(ctx);
        // With no stored PIN, null is passed to createForPin; with no stored style, IOS_STYLE is
        // used. valueOf throws IllegalArgumentException for a stored name that is no longer a
        // constant, so the names written by saveLockConfig must stay in step with the enum.
        return LockConfig.createForPin(p.getString("pin", null),
                PinStyleType.valueOf(p.getString("pin_style", PinStyleType.IOS_STYLE.name())));
    }

    public static void saveLockConfig(Context ctx, LockConfig config) {
        // The style is stored by name(), which getLockConfig reads back with valueOf.
        prefs(ctx).edit().putString("pin", config.getPin())
                .putString("pin_style", config.getPinStyleType().name()).apply();
    }

    public static String getWallpaperUri(Context ctx) {
        // The default is an android.resource URI to the bundled placeholder drawable, built as
        // scheme, "://", the package name, "/" and the drawable's resource id.
        return prefs(ctx).getString("wallpaper_uri", ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + ctx.getPackageName() + "/" + R.drawable.wallpaper_placeholder);
    }

    public static boolean isSmsReplyEnabled(Context ctx) {
        return prefs(ctx).getBoolean("sms_reply_enabled", false);
    }

    public static boolean isSmsQuickReplyEnabled(Context ctx) {
        // Reads the same stored flag as isSmsReplyEnabled.
        return isSmsReplyEnabled(ctx);
    }

    public static void setSmsReplyEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("sms_reply_enabled", enabled).apply();
    }

    /** Also behind QuickReplyPrefs: one stored value for quick reply on/off. */
    public static boolean isQuickReplyEnabled(Context ctx) {
        return prefs(ctx).getBoolean("quick_reply_enabled", false);
    }

    public static void setQuickReplyEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("quick_reply_enabled", enabled).apply();
    }

    /**
     * True only the first time it is asked: asking records that the app has been launched.
     */
    public static boolean isFirstLaunch(Context ctx) {
        boolean first = prefs(ctx).getBoolean("first_launch", true);
        // The flag is cleared on every call, so any later call in the same process already reads
        // false.
        prefs(ctx).edit().putBoolean("first_launch", false).apply();
        return first;
    }

    public static int getAdSessionCount(Context ctx) {
        // Counters read 0 when never stored; the setters overwrite, so counting up is done by the
        // caller reading then setting.
        return prefs(ctx).getInt("ad_session_count", 0);
    }

    public static void setAdSessionCount(Context ctx, int count) {
        prefs(ctx).edit().putInt("ad_session_count", count).apply();
    }

    public static int getUnlockCount(Context ctx) {
        return prefs(ctx).getInt("unlock_count", 0);
    }

    public static void setUnlockCount(Context ctx, int count) {
        prefs(ctx).edit().putInt("unlock_count", count).apply();
    }

    public static int getAdCloseCount(Context ctx) {
        return prefs(ctx).getInt("ad_close_count", 0);
    }

    public static void setAdCloseCount(Context ctx, int count) {
        prefs(ctx).edit().putInt("ad_close_count", count).apply();
    }

    public static boolean isPremiumDialogEnabled(Context ctx) {
        // Defaults to true, unlike the feature flags above, and this class has no setter for it.
        return prefs(ctx).getBoolean("premium_dialog_enabled", true);
    }

    public static boolean is24HourFormat(Context ctx) {
        // Not stored here: follows the system's 12/24-hour setting for this context.
        return DateFormat.is24HourFormat(ctx);
    }
}
