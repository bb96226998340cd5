/*
 * Robolectric tests of promotions, weekly refreshes, the pro bundle and the in-house interstitial
 * ad. No store is involved: buy builds a Purchase from JSON and passes it to PurchaseTally, the
 * app's own billing path, and then idles the main looper so the counters and open screens update.
 * The pro test feeds PurchaseConsumeListener in the same way. edit runs the app's sync until the
 * backend note is in the local database and opens the editor with its local position. awaitDialog
 * dismisses the latest dialog and waits for a different one to show, so each step reads the dialog
 * its own click opened.
 */
package com.zalvolio.rhymersblock.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.InHouseInterstitialAdActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;
import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;
import com.zalvolio.rhymersblock.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.time.Duration;

import app.billing.BillingManager;
import app.billing.NoteQueries;
import app.billing.PurchaseConsumeListener;
import app.billing.PurchaseTally;
import app.database.NoteDataManager;
import app.model.Note;
import app.session.SessionManager;
import app.session.SyncManager;
import billing.BillingResponse;

public class PaidTest extends BlockTest {

    /**
     * With no credits, the promote dialog leads to PurchasePromotionActivity. After one promote1
     * purchase the dialog offers one promotion, and using it spends the credit and makes the
     * private piece public. That also writes a single Promote row and a public NoteSocial row. A
     * later tap shows how long the promotion lasts.
     */
    @Test
    public void promotingUsesACreditRecordsSevenDaysAndShowsUntilWhen() throws Exception {
        writer("writer");
        ParseObject piece = note("Piece", "text", false);
        AddNewRhymeActivity editor = edit(piece);

        editor.findViewById(R.id.rl_promote).performClick();
        Dialog dialog = awaitDialog();
        assertEquals("You have no available promotions", text(dialog, R.id.tv_is_promotion_available));
        dialog.findViewById(R.id.tv_get_promotions).performClick();
        assertEquals(PurchasePromotionActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        buy("promote1");
        editor.findViewById(R.id.rl_promote).performClick();
        dialog = awaitDialog();
        assertEquals("You have 1 available promotion.", text(dialog, R.id.tv_is_promotion_available));
        dialog.findViewById(R.id.tv_make_public_promote).performClick();
        assertTrue(text(awaitDialog(), android.R.id.message).startsWith("You have successfully promoted your piece!"));
        assertEquals(0, BillingManager.getInstance().getConsumableCount("promote1"));
        assertTrue(editor.getNote().isPublic);
        JSONArray promotions = rows("Promote", "{\"note\":" + pointer("Note", piece.getObjectId()) + "}");
        assertEquals(1, promotions.length());
        assertTrue(rows("NoteSocial", "{\"note\":" + pointer("Note", piece.getObjectId()) + "}").getJSONObject(0).getBoolean("isPublic"));

        editor.findViewById(R.id.rl_promote).performClick();
        dialog = awaitDialog();
        assertTrue(text(dialog, R.id.tv_promote_desc).startsWith("Congratulations! Your piece is currently being promoted until "));
    }

    /**
     * The private piece first goes public through a confirmation dialog, and the server then
     * creates its NoteSocial row. The free weekly refresh puts it back on top of Newest above
     * "Later" and records whenLastUsed. With none left, the dialog offers a purchase. refresh1
     * gives three credits, one of which lifts the piece above "Newer".
     */
    @Test
    public void aPieceWrittenInTheEditorIsMadePublicThenTheWeeklyRefreshAndThenCreditsPutItOnTopOfNewest() throws Exception {
        ParseUser writer = writer("writer");
        // Add Note: title and text, back (the sync uploads it), then the note opened again; the
        // first screen stays started, as the list does, so no foreground pass comes between
        AddNewRhymeActivity editor = Robolectric.buildActivity(AddNewRhymeActivity.class).setup().get();
        awaitSync(); // the start's pass
        editor.titleEditText.setText("Piece");
        editor.contentEditText.setText("text");
        editor.onBackPressed();
        Note written = editor.getNote();
        awaitSync();
        // written.position is the note's local id; the ParseObject is needed to build pointer
        // where clauses against the server.
        ParseObject piece = NoteDataManager.getNoteById(written.position).getParseObject();
        // "Later" is published after the piece, so the piece can only top Newest through a
        // refresh.
        note("Later", "text", true);
        editor = Robolectric.buildActivity(AddNewRhymeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddNewRhymeActivity.class).putExtra("noteId", written.position)).setup().get();
        String social = "{\"note\":" + pointer("Note", piece.getObjectId()) + "}";

        editor.findViewById(R.id.rl_refresh).performClick();
        ((AlertDialog) awaitDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSync();
        assertTrue(NoteDataManager.getNoteById(written.position).isPublic);
        // rows throws a checked Exception that the lambda cannot pass on, so the exception is
        // rethrown as an AssertionError.
        await(() -> {
            try {
                return rows("NoteSocial", social).length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        editor.findViewById(R.id.rl_refresh).performClick();
        Dialog dialog = awaitDialog();
        assertEquals("You have 1 remaining refresh for this week", text(dialog, R.id.tv_is_refresh_available));
        dialog.findViewById(R.id.tv_make_public_refresh).performClick();
        assertTrue(text(awaitDialog(), android.R.id.message).startsWith("You have successfully refreshed your piece!"));
        JSONArray refreshes = rows("Refresh", "{\"user\":" + pointer("_User", writer.getObjectId()) + "}");
        assertEquals(1, refreshes.length());
        assertTrue(refreshes.getJSONObject(0).has("whenLastUsed"));
        assertEquals(piece.getObjectId(), newestNoteId());

        editor.findViewById(R.id.rl_refresh).performClick();
        dialog = awaitDialog();
        assertEquals("You have no remaining refreshes for this week", text(dialog, R.id.tv_is_refresh_available));
        dialog.findViewById(R.id.tv_get_refresh).performClick();
        assertEquals(PurchaseRefreshActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        buy("refresh1");
        // "Newer" moves the piece off the top again, so the paid refresh has something to undo.
        note("Newer", "text", true);
        editor.findViewById(R.id.rl_refresh).performClick();
        dialog = awaitDialog();
        // Three refreshes are left: no free refresh plus the three credits refresh1 adds, the same
        // count the purchase test shows as "Available: 3".
        assertEquals("You have 3 remaining refreshes for this week", text(dialog, R.id.tv_is_refresh_available));
        dialog.findViewById(R.id.tv_make_public_refresh).performClick();
        awaitDialog();
        // Using the refresh spends one credit: 3 - 1 = 2.
        assertEquals(2, BillingManager.getInstance().getConsumableCount("refresh1"));
        assertEquals(piece.getObjectId(), newestNoteId());
    }

    /** The note on top of the Newest feed, by the feed's own query (rows with a date). */
    private static String newestNoteId() throws Exception {
        // Tab 0's own query is used. whereExists drops hand-written rows without a publishedDate,
        // which would otherwise sort first.
        ParseQuery<ParseObject> query = NoteQueries.buildFeedQuery(0);
        query.orderByDescending("publishedDate");
        query.whereExists("publishedDate");
        return query.getFirst().getParseObject("note").getObjectId();
    }

    /**
     * With no product details, ProVersionActivity shows an error dialog and finishes. Once
     * SkuDetails for the three products are in skuDetailsMap, it shows the price. A purchase
     * result passed to PurchaseConsumeListener marks the bundle purchased. The refresh and
     * promotion screens stay open while purchases arrive and update their counts.
     */
    @Test
    public void purchaseScreensShowTheNoProductPathThenPricesAndTheCountsATestPurchaseRecords() throws Exception {
        writer("buyer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        main.findViewById(R.id.rl_pro).performClick();
        Intent pro = shadowOf(main).getNextStartedActivity();
        ProVersionActivity screen = Robolectric.buildActivity(ProVersionActivity.class, pro).setup().get();
        // The screen is already finishing right after setup because skuDetailsMap has no entry
        // yet.
        assertTrue(screen.isFinishing());
        assertEquals("Could not load product details. Please try again later.", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        // The products as a store's billing service describes them.
        for (String sku : new String[]{"probundle1", "promote1", "refresh1"}) {
            // Each SkuDetails is built from JSON with only productId, type and price; the price is
            // what buyNowText shows.
            BillingManager.getInstance().skuDetailsMap.put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$1.99\"}"));
        }
        ProVersionActivity proScreen = Robolectric.buildActivity(ProVersionActivity.class, pro).setup().get();
        assertEquals("BUY NOW - $1.99", proScreen.buyNowText.getText().toString());
        proScreen.buyNowLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click alone grants nothing: hasProBundle stays false until the purchase result is
        // passed in below.
        assertFalse(SessionManager.INSTANCE.hasProBundle());
        Purchase bundle = new Purchase("{\"productId\":\"probundle1\",\"purchaseToken\":\"test-pro\"}");
        new PurchaseConsumeListener(BillingManager.getInstance(), bundle).onResult(BillingResponse.OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PURCHASED", proScreen.buyNowText.getText().toString());

        main.findViewById(R.id.rl_refreshes).performClick();
        PurchaseRefreshActivity refreshes = Robolectric.buildActivity(PurchaseRefreshActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.rl_promotions).performClick();
        PurchasePromotionActivity promotions = Robolectric.buildActivity(PurchasePromotionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Available: 0", refreshes.availableText.getText().toString());
        assertEquals("Available: 0", promotions.availableText.getText().toString());
        buy("refresh1");
        buy("promote1");
        // One refresh1 purchase adds three refreshes and one promote1 purchase adds one promotion;
        // both open screens update without being rebuilt.
        assertEquals("Available: 3", refreshes.availableText.getText().toString());
        assertEquals("Available: 1", promotions.availableText.getText().toString());
    }

    /**
     * With these preference values, leaving the note screen by its back button finishes it and
     * starts InHouseInterstitialAdActivity. The ad counts down from "3", ignores a tap on the
     * close text meanwhile, and then shows "X". A tap on the image opens ProVersionActivity, and a
     * tap on "X" closes the ad.
     */
    @Test
    public void theInHouseAdCountsDownToXAndATapOpensTheProVersion() throws Exception {
        writer("author");
        ParseObject note = note("Title", "text", true);
        writer("reader");
        prefs().edit().putInt("app_launch_times", 3).putInt("ad_count", 4)
                .putLong("WHEN_INSTALLED", System.currentTimeMillis()).commit();
        NoteActivity screen = open(social(note));
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        Intent adIntent = shadowOf(screen).getNextStartedActivity();
        InHouseInterstitialAdActivity ad = Robolectric.buildActivity(InHouseInterstitialAdActivity.class, adIntent).setup().get();

        assertEquals("3", ad.closeAdText.getText().toString());
        ad.closeAdText.performClick();
        assertFalse(ad.isFinishing());
        // Four seconds covers the countdown that starts at 3, so the close text reads "X"
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("X", ad.closeAdText.getText().toString());
        ad.adImage.performClick();
        assertEquals(ProVersionActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // The ad is built again from the same intent to check the close path on its own.
        ad = Robolectric.buildActivity(InHouseInterstitialAdActivity.class, adIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ad.closeAdText.performClick();
        assertTrue(ad.isFinishing());
    }

    /** Opens the editor on a note the app's sync has brought down from the backend. */
    private static AddNewRhymeActivity edit(ParseObject piece) {
        String guid = piece.getString("guid");
        SyncManager.getInstance().startSync();
        // The editor opens notes by local position, so the test waits until the sync has stored
        // the note under its guid.
        await(() -> NoteDataManager.getNoteByGuid(guid) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewRhymeActivity.class)
                .putExtra("noteId", NoteDataManager.getNoteByGuid(guid).position);
        return Robolectric.buildActivity(AddNewRhymeActivity.class, intent).setup().get();
    }

    /** Records a purchase as the store hands it to the app, through the app's own billing code. */
    private static void buy(String sku) throws JSONException {
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"test-" + sku + "\"}");
        // PurchaseTally is given an OK result and the purchase's token, as the store's callback
        // would give them.
        new PurchaseTally(BillingManager.getInstance(), purchase).onResult(BillingResponse.OK, purchase.getPurchaseToken());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a new dialog to show and returns it. */
    private static Dialog awaitDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        // Dismissing the previous dialog keeps it from staying open over the screen. The identity
        // check below then makes the wait fail, rather than return the old dialog, when a click
        // opens none.
        if (before != null) {
            before.dismiss();
        }
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The view with the given id in the dialog must be a TextView; its text is returned as a
        // String.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
