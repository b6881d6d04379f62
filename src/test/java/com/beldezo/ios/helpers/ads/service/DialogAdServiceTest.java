/*
 * Checks the dialog-ad service end to end against a local promo server that acts as the HTTP
 * proxy. The service fetches the ad JSON, downloads its icon, stores the ad in preferences and
 * stops itself. runUntilStopped sends a single start command and waits for the self-stop, and
 * storedAd reads back what was saved, so the preference assertions only hold after runUntilStopped
 * returns. When the icon download fails, nothing is stored.
 */
package com.beldezo.ios.helpers.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.beldezo.ios.helpers.ads.Await;

import example.promo.PromoServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DialogAdServiceTest {
    /**
     * Reads the "dialog_ad" string from the "ad_prefs" preferences, and null means the service
     * stored no ad.
     */
    private static String storedAd() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE)
                .getString("dialog_ad", null);
    }

    private static DialogAdService runUntilStopped() throws Exception {
        final DialogAdService service = Robolectric.buildService(DialogAdService.class).create().startCommand(0, 1).get();
        // The test polls until the shadow reports a self-stop instead of asserting right after
        // startCommand, because the service may finish its work later than the start command.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        return service;
    }

    @Test
    public void fetchesAdSavesIconStoresAdAndStops() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/inzynierka/dialogad.php", ("{\"on\": true, \"title\": \"New locker\", \"text\": \"Try it\","
                + " \"url\": \"com.other.locker\", \"icon\": \"http://promo.example/inzynierka/icon.png\"}")
                .getBytes(StandardCharsets.UTF_8));
        files.put("/inzynierka/icon.png", Await.png(Color.ORANGE));
        try (PromoServer server = PromoServer.start(files).useAsProxy()) {
            runUntilStopped();
            // Only the first recorded request is checked, and it must be the ad request carrying
            // the package and user key, so the ad JSON is fetched before the icon.
            assertTrue(server.getRequests().get(0).startsWith(
                    "GET http://promo.example/inzynierka/dialogad.php?package=com.veara.ios11.locker&user_key=1"));
        }
        JSONObject ad = new JSONObject(storedAd());
        assertEquals("New locker", ad.getString("title"));
        // The stored url is not the raw "url" field, because the service turns the package name
        // into a store details link.
        assertEquals("https://play.google.com/store/apps/details?id=com.other.locker", ad.getString("url"));
        // The stored icon is a local file path, and a non-empty file shows that the downloaded PNG
        // bytes were written to disk.
        assertTrue(new File(ad.getString("icon")).length() > 0);
    }

    /** When the ad can't be had (here: no icon), nothing is stored and the service just stops. */
    @Test
    public void failureJustStops() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/inzynierka/dialogad.php", "{\"on\": true, \"title\": \"t\", \"icon\": \"http://promo.example/none.png\"}"
                .getBytes(StandardCharsets.UTF_8));
        try (PromoServer server = PromoServer.start(files).useAsProxy()) {
            runUntilStopped();
        }
        // The server has no file at the icon path, so the icon download fails and no ad reaches
        // preferences.
        assertNull(storedAd());
    }
}
