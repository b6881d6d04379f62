/*
 * Covers the premium purchase screen against the billing service. Without a granted purchase the
 * price stays hidden and buying changes nothing. A granted "premium" purchase, whether found at
 * start or bought through the button, sets the premium flag in AdPrefsStore and finishes the
 * activity. Each step idles the main looper so posted work completes before the assertions.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.vending.billing.InAppBillingService;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    /**
     * The application context is used both to reach the billing service and to read the premium
     * flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Unpaid: no price, the purchase flow is not completed, the screen stays, no premium. */
    @Test
    public void unpaidPurchaseLeavesScreenOpenAndNoPremium() {
        InAppBilling activity = Robolectric.buildActivity(InAppBilling.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.premium_price).getVisibility());

        activity.findViewById(R.id.buy_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(AdPrefsStore.isPremium(app));
    }

    /** Once the billing service grants "premium", buying it makes the user premium and closes the screen. */
    @Test
    public void grantedPurchaseGrantsPremiumAndCloses() {
        ActivityController<InAppBilling> controller = Robolectric.buildActivity(InAppBilling.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase is granted after the start-up check has run, so premium here can only come
        // from the buy click.
        InAppBillingService.get(app).grantPurchase("premium");

        controller.get().findViewById(R.id.buy_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdPrefsStore.isPremium(app));
        assertTrue(controller.get().isFinishing());
    }

    /** An owned purchase found at start grants premium and closes the screen at once. */
    @Test
    public void ownedPurchaseAtStartCloses() {
        // The purchase is granted before the activity is built, so the start-up check alone finds
        // it.
        InAppBillingService.get(app).grantPurchase("premium");
        InAppBilling activity = Robolectric.buildActivity(InAppBilling.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdPrefsStore.isPremium(app));
        assertTrue(activity.isFinishing());
    }
}
