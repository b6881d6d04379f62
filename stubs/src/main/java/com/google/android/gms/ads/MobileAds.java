package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Google Mobile Ads (the SDK is not served here). No network is reached: every ad load
 * reports no fill (ERROR_CODE_NO_FILL) on the main looper, unless a test's own call
 * {@link #setTestFill} says the running application's ads fill. Interstitials shown are recorded.
 */
public class MobileAds {
    static final int ERROR_CODE_NO_FILL = 3;

    private static final Map<Context, Boolean> FILL = new WeakHashMap<>();
    private static final Map<Context, List<String>> SHOWN = new WeakHashMap<>();

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialize " + applicationId);
    }

    /** Test hook: ads of this application load (true) or report no fill (false, the default). */
    public static synchronized void setTestFill(Context context, boolean fill) {
        FILL.put(context.getApplicationContext(), fill);
    }

    /** Test hook: ad unit ids of the interstitials this application has shown. */
    public static synchronized List<String> getShownAdUnits(Context context) {
        List<String> shown = SHOWN.get(context.getApplicationContext());
        if (shown == null) {
            shown = new ArrayList<>();
            SHOWN.put(context.getApplicationContext(), shown);
        }
        return shown;
    }

    /** A load's answer, given on the main looper: fill or no fill. */
    interface Answer {
        void run(boolean fill);
    }

    static void answer(final Context context, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fill;
                synchronized (MobileAds.class) {
                    fill = Boolean.TRUE.equals(FILL.get(context.getApplicationContext()));
                }
                answer.run(fill);
            }
        });
    }

    static void report(AdListener listener, boolean fill) {
        if (listener == null) return;
        if (fill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
