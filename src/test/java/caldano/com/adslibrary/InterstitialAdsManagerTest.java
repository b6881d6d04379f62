/*
 * Robolectric tests of InterstitialAdsManager's choice between the two ad networks. Each step sets
 * whether each network's test SDK fills, shows an interstitial through the builder and runs the
 * main looper, then checks which placement or ad unit was shown, or counts the load requests
 * logged under each network's tag.
 */
package caldano.com.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The distinct ids "admob-unit" and "fb-placement" let assertions tell which network showed;
     * idle() runs work posted to the main looper before any check.
     */
    private void show(AdNetwork network, boolean skipAds) {
        InterstitialAdsManager.create(app, "app-id").setNetwork(network).setAdIds("admob-unit", "fb-placement")
                .setSkipAds(skipAds).show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts log lines under the tag that start with "load ", one per ad request to that network;
     * callers clear ShadowLog first so only the current step counts.
     */
    private static int loads(String tag) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("load ")) count++;
        }
        return count;
    }

    /** The chosen network's interstitial is shown when it fills. */
    @Test
    public void showsChosenNetworksInterstitial() {
        AdSettings.setTestFill(app, true);
        MobileAds.setTestFill(app, true);
        // Both fill, so only FACEBOOK's placement is shown and AdMob shows nothing.
        show(AdNetwork.FACEBOOK, false);
        assertEquals(Collections.singletonList("fb-placement"), AdSettings.getShownPlacements(app));
        assertTrue(MobileAds.getShownAdUnits(app).isEmpty());

        show(AdNetwork.ADMOB, false);
        assertEquals(Collections.singletonList("admob-unit"), MobileAds.getShownAdUnits(app));
    }

    /** A failed network hands over to the other once; when both fail, neither is asked again. */
    @Test
    public void failureTriesOtherNetworkOnce() {
        MobileAds.setTestFill(app, true);
        // No FACEBOOK fill is set here, so that request fails and the manager falls back to AdMob.
        show(AdNetwork.FACEBOOK, false);
        assertEquals(Collections.singletonList("admob-unit"), MobileAds.getShownAdUnits(app));

        AdSettings.setTestFill(app, true);
        MobileAds.setTestFill(app, false);
        show(AdNetwork.ADMOB, false);
        assertEquals(Collections.singletonList("fb-placement"), AdSettings.getShownPlacements(app));

        // Neither fills now (AdMob stays false from the step above); exactly one load per network
        // shows the fallback happens once and then stops.
        AdSettings.setTestFill(app, false);
        ShadowLog.clear();
        show(AdNetwork.ADMOB, false);
        assertEquals(1, loads("MobileAds"));
        assertEquals(1, loads("AudienceNetwork"));
    }

    /** With skipAds nothing is loaded. */
    @Test
    public void skipAdsShowsNothing() {
        AdSettings.setTestFill(app, true);
        MobileAds.setTestFill(app, true);
        ShadowLog.clear();
        // With skipAds set for both networks, the logs cleared just before must hold no load
        // request on either tag.
        show(AdNetwork.FACEBOOK, true);
        show(AdNetwork.ADMOB, true);
        assertEquals(0, loads("AudienceNetwork") + loads("MobileAds"));
    }
}
