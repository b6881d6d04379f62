package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Facebook Audience Network settings (the SDK is not served here). No network is
 * reached: every ad load reports no fill on the main looper, unless a test's own call
 * {@link #setTestFill} says the running application's ads fill. Interstitials shown are recorded.
 */
public final class AdSettings {
    private static final Map<Context, Boolean> FILL = new WeakHashMap<>();
    private static final Map<Context, List<String>> SHOWN = new WeakHashMap<>();
    private static final Map<Ad, Boolean> LOADED = new WeakHashMap<>();

    /** Test hook: ads of this application load (true) or report no fill (false, the default). */
    public static synchronized void setTestFill(Context context, boolean fill) {
        FILL.put(context.getApplicationContext(), fill);
    }

    /** Test hook: placement ids of the interstitials this application has shown. */
    public static synchronized List<String> getShownPlacements(Context context) {
        List<String> shown = SHOWN.get(context.getApplicationContext());
        if (shown == null) {
            shown = new ArrayList<>();
            SHOWN.put(context.getApplicationContext(), shown);
        }
        return shown;
    }

    static synchronized boolean fills(Context context) {
        return Boolean.TRUE.equals(FILL.get(context.getApplicationContext()));
    }

    /**
     * Answers a load on the main looper, as the SDK calls its listeners: the ad loads when this
     * application's ads fill, else the listener hears no fill.
     */
    static void load(final Context context, String placementId, final Ad ad, final AdListener listener) {
        Log.d("AudienceNetwork", "load " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fill = fills(context);
                synchronized (AdSettings.class) {
                    if (fill) LOADED.put(ad, true); else LOADED.remove(ad);
                }
                if (listener == null) return;
                if (fill) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    static synchronized boolean isLoaded(Ad ad) {
        return LOADED.containsKey(ad);
    }
}
