/*
 * Tests OtherLockersActivity against a local PromoServer used as proxy: one test pages through the
 * promo lockers and checks each page's select button opens its market details URI, the other
 * checks the message and closing when the server can't be reached. Loading runs off the main
 * thread, so each check waits with Await.until, which keeps the main looper running.
 */
package com.beldezo.ios.helpers.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.veara.ios11.locker.R;

import example.promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OtherLockersActivityTest {
    /**
     * Path prefix of every served file; the image URLs in the JSON point under the same prefix on
     * promo.example, which the proxy answers.
     */
    static final String DIR = "/inzynierka/selfpromo/";

    /** The promo lockers JSON and three page images, as the promo server serves them. */
    static Map<String, byte[]> promoData() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // The img and url fields each list three entries joined by "::" and paired by position:
        // 1.png with com.one, 2.png with com.two, 3.png with com.three.
        files.put(DIR + "interstitiallockers.php", ("{\"img\": \"http://promo.example" + DIR + "1.png::http://promo.example"
                + DIR + "2.png::http://promo.example" + DIR + "3.png\", \"url\": \"com.one::com.two::com.three\"}")
                .getBytes(StandardCharsets.UTF_8));
        files.put(DIR + "1.png", Await.png(Color.RED));
        files.put(DIR + "2.png", Await.png(Color.GREEN));
        files.put(DIR + "3.png", Await.png(Color.BLUE));
        return files;
    }

    private static String selectOpens(OtherLockersActivity activity) {
        activity.findViewById(R.id.dialog_android_btn_select).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void pagesThroughPromoLockersAndOpensStoreListing() throws Exception {
        try (PromoServer server = PromoServer.start(promoData()).useAsProxy()) {
            final OtherLockersActivity activity = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
            final ViewPager pager = (ViewPager) activity.findViewById(R.id.dialog_android_pager);
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return pager.getAdapter() != null;
                }
            });
            // Three lockers are listed, yet the adapter is expected to hold two pages at first;
            // the third appears after paging forward below.
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("market://details?id=com.one", selectOpens(activity));

            // Moving to page 1 is expected to grow the adapter to three pages; the wait polls
            // until it does.
            pager.setCurrentItem(1, true);
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return pager.getAdapter().getCount() == 3;
                }
            });
            assertEquals("market://details?id=com.two", selectOpens(activity));
            pager.setCurrentItem(2, false);
            // ViewPager keeps the current page and its neighbours attached by default; on the last
            // of three pages that is pages 1 and 2, hence two children.
            assertEquals(2, pager.getChildCount());
        }
    }

    /** With the server unreachable the screen tells so and closes. */
    @Test
    public void unreachableServerShowsMessageAndCloses() throws Exception {
        // With the server unreachable the activity is expected to show this exact toast and
        // finish, which the wait detects.
        try (PromoServer server = PromoServer.startUnreachable()) {
            final OtherLockersActivity activity = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
            assertEquals("Problem with Internet connection", ShadowToast.getTextOfLatestToast());
        }
    }
}
