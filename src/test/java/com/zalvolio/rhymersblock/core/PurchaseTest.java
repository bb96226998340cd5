/*
 * Checks the billing side of the app. The tests cover pro features gated until a probundle1
 * purchase, purchase records stored encoded and reloaded by a fresh BillingManager, and consumable
 * credits added through PurchaseTally and taken by consume. They also cover when interstitial ads
 * show and when an in-app review is requested. Purchases are built from minimal JSON and passed
 * straight to handlePurchase or PurchaseTally. Time rules are tested by writing past timestamps
 * into the preferences instead of waiting.
 */
package com.zalvolio.rhymersblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.DictionaryLookupActivity;
import com.zalvolio.rhymersblock.Activities.InHouseInterstitialAdActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.billing.AdManager;
import app.billing.BillingManager;
import app.billing.InAppReviewPrompter;
import app.billing.PurchaseTally;
import app.session.SessionManager;
import billing.BillingResponse;

public class PurchaseTest extends CoreTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void proFeaturesOpenTheProScreenUntilATestsOwnPurchase() throws Exception {
        AddNewRhymeActivity editor = Robolectric.buildActivity(AddNewRhymeActivity.class).setup().get();
        // Without the pro bundle, the dictionary button leads to the pro screen instead of the
        // lookup.
        editor.dictionaryContainer.performClick();
        Intent pro = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProVersionActivity.class.getName(), pro.getComponent().getClassName());

        BillingManager.getInstance().handlePurchase(purchase("probundle1"));
        editor.dictionaryContainer.performClick();
        assertEquals(DictionaryLookupActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchasesAreKeptEncodedAndCreditsCountAsPurchaseTallySays() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        assertFalse(SessionManager.INSTANCE.hasProBundle());
        assertEquals(0, billing.getConsumableCount("refresh1"));
        // Two OK results, one SERVICE_DISCONNECTED result and the pro bundle must together leave
        // exactly six refresh1 credits, as PurchaseTally counts them. promote1 keeps its own
        // count.
        new PurchaseTally(billing, purchase("refresh1")).onResult(BillingResponse.OK, "test");
        new PurchaseTally(billing, purchase("refresh1")).onResult(BillingResponse.OK, "test");
        new PurchaseTally(billing, purchase("refresh1")).onResult(BillingResponse.SERVICE_DISCONNECTED, "test");
        new PurchaseTally(billing, purchase("promote1")).onResult(BillingResponse.OK, "test");
        billing.handlePurchase(purchase("probundle1"));
        assertEquals(6, billing.getConsumableCount("refresh1"));
        // Consuming twice, and consuming a product never bought, must not throw, and the promote1
        // count must end at zero.
        billing.consume("promote1");
        billing.consume("promote1");
        billing.consume("nothing-bought");
        assertEquals(0, billing.getConsumableCount("promote1"));

        // The default values hold the plain product ids. A missing key therefore fails these
        // checks just as a plain-text entry would.
        assertFalse(prefs().getString("RB_Purchased", "probundle1").contains("probundle1"));
        assertFalse(prefs().getString("RB_Consumables", "refresh1").contains("refresh1"));
        // Dropping the singleton makes the next getInstance rebuild its state from the stored,
        // encoded records.
        BillingManager.instance = null;
        assertTrue(SessionManager.INSTANCE.hasProBundle());
        assertEquals(6, BillingManager.getInstance().getConsumableCount("refresh1"));
        // Each query asks for the same four products.
        BillingManager.getInstance().getSkuDetails("refresh1");
        BillingManager.getInstance().getSkuDetails("refresh1");
        // Two queries still leave four ids, so a repeated query does not append the products
        // again.
        assertEquals(4, BillingManager.getInstance().skuIds.size());
    }

    @Test
    public void interstitialsWaitForTheThirdLaunchAndTwoHoursAndEveryFifthIsInHouse() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count callbacks. Every showInterstitial call below
        // is expected to end in one callback, whether an ad shows or not.
        int[] finished = {0};
        AdManager.AdCallback callback = () -> finished[0]++;
        // Before the third launch no ad is shown and the callback runs at once.
        ads.showInterstitial(host, callback);
        assertEquals(1, finished[0]);

        prefs().edit().putInt("app_launch_times", 3).commit();
        ads.showInterstitial(host, callback);
        // From the third launch on, the callback arrives through the main looper. Here nothing is
        // started and ad_count stays 0.
        shadowOf(host.getMainLooper()).idle();
        assertEquals(2, finished[0]);
        assertEquals(0, prefs().getInt("ad_count", 0));
        assertNull(shadowOf(host).getNextStartedActivity());

        // With ad_count at 4, this call is the fifth. It opens the in-house ad with the current
        // in-house number 0, advances the stored number to 1 and resets ad_count to 0.
        prefs().edit().putInt("ad_count", 4).commit();
        ads.showInterstitial(host, callback);
        assertEquals(3, finished[0]);
        Intent inHouse = shadowOf(host).getNextStartedActivity();
        assertEquals(InHouseInterstitialAdActivity.class.getName(), inHouse.getComponent().getClassName());
        assertEquals(0, inHouse.getIntExtra("inhouse_ads_number", -1));
        assertEquals(1, prefs().getInt("inhouse_ads_number", 0));
        assertEquals(0, prefs().getInt("ad_count", -1));

        prefs().edit().putInt("ad_count", 4).commit();
        // Three calls that must all show nothing: one straight after the last ad, one three hours
        // later but with ads disabled, and one after the pro bundle is bought.
        ads.showInterstitial(host, callback);
        prefs().edit().putLong("recent_ad_time", System.currentTimeMillis() - 3 * 3600 * 1000L).putBoolean("areAdsEnabled", false).commit();
        ads.showInterstitial(host, callback);
        prefs().edit().putBoolean("areAdsEnabled", true).commit();
        BillingManager.getInstance().handlePurchase(purchase("probundle1"));
        ads.showInterstitial(host, callback);
        assertEquals(6, finished[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aReviewIsAskedForAfterTheInstallDayThenOncePer30Days() {
        // On the install day, closing the editor prompts nothing and records no prompt time.
        leaveANewNote();
        assertFalse(prefs().contains("WHEN_LAST_PROMPTED"));

        // Two days after install, the next closed editor prompts and stamps WHEN_LAST_PROMPTED
        // with a time no earlier than this one.
        prefs().edit().putLong("WHEN_INSTALLED", System.currentTimeMillis() - 2 * DAY).commit();
        long asked = System.currentTimeMillis();
        leaveANewNote();
        assertTrue(prefs().getLong("WHEN_LAST_PROMPTED", 0) >= asked);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Straight after a prompt, and still at 29 days, requestReview declines. At 31 days it
        // asks again.
        assertFalse(InAppReviewPrompter.getInstance().requestReview(host));
        prefs().edit().putLong("WHEN_LAST_PROMPTED", System.currentTimeMillis() - 29 * DAY).commit();
        assertFalse(InAppReviewPrompter.getInstance().requestReview(host));
        prefs().edit().putLong("WHEN_LAST_PROMPTED", System.currentTimeMillis() - 31 * DAY).commit();
        assertTrue(InAppReviewPrompter.getInstance().requestReview(host));
    }

    private static void leaveANewNote() {
        // Pressing back leaves the editor. The idle lets work posted to the main looper finish
        // before the preferences are read.
        Robolectric.buildActivity(AddNewRhymeActivity.class).setup().get().onBackPressed();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    private static Purchase purchase(String sku) throws JSONException {
        // Only the product id and a fixed token are set, and the id decides which product is
        // recorded.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"test\"}");
    }
}
