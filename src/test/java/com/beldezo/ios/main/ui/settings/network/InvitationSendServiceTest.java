/*
 * Robolectric tests check that the invitation service posts one request to the promo endpoint and
 * stops itself whether the call succeeds or fails. Each test starts a local PromoServer, builds
 * the service with sender and referral ids in its intent, and waits until the shadow service
 * reports stopSelf, which is how the test knows the request has ended.
 */
package com.beldezo.ios.main.ui.settings.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.beldezo.ios.helpers.ads.Await;
import com.beldezo.ios.main.ui.settings.network.service.InvitationSendService;

import example.promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InvitationSendServiceTest {
    private static void sendAndAwaitStop() throws Exception {
        // Sender-7 and ref-9 turn up in the posted body as sender_id and referral_id, so these
        // keys must match the ones the service reads.
        Intent intent = new Intent().putExtra("sender.id.extra_key", "sender-7").putExtra("referral.id.extra_key", "ref-9");
        // create and startCommand run the service's lifecycle as the system would for one start
        // request.
        final InvitationSendService service = Robolectric.buildService(InvitationSendService.class, intent)
                .create().startCommand(0, 1).get();
        // Polls until the service has stopped itself; Await.until keeps calling the callable until
        // it returns true.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /** Package, device id, sender and referral ids are sent; the service stops on the response. */
    @Test
    public void sendsInvitationAndStops() throws Exception {
        // ANDROID_ID is seeded so the device_id field has a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // try-with-resources closes the server after the check.
        try (PromoServer server = PromoServer.start(new HashMap<String, byte[]>()).useAsProxy()) {
            sendAndAwaitStop();
            // The recorded request is the method, URL and form body, with fields in the order
            // package, device_id, sender_id, referral_id.
            assertEquals("POST http://promo.example/inzynierka/invitation.php"
                    + " package=com.veara.ios11.locker&device_id=device-1&sender_id=sender-7&referral_id=ref-9",
                    server.getRequests().get(0));
        }
    }

    /** With the server unreachable the service stops all the same. */
    @Test
    public void stopsOnFailure() throws Exception {
        // No request is checked here; the test passes once the stop is observed with the server
        // unreachable.
        try (PromoServer server = PromoServer.startUnreachable()) {
            sendAndAwaitStop();
        }
    }
}
