/*
 * Checks the settings tab against the state it reads and writes. The tests cover its switches
 * against SessionManager's preferences, each row against the intent or dialog it produces, the
 * blocked-users screen and both ways the image viewer gets its picture. The helpers below open the
 * tab, click a row and take the intent it started, and find a WebView inside a dialog.
 */
package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.BlockedListActivity;
import com.zalvolio.rhymersblock.Activities.ImageActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.PasscodeActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;
import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;
import com.zalvolio.rhymersblock.Activities.SelectFontActivity;
import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.billing.ObjectCache;
import app.profile.SettingsFragment;
import app.session.SessionManager;
import app.ui.lists.BlockedUsersAdapter;

public class SettingsTest extends UsersTest {

    /**
     * Selects the settings item in the bottom navigation before looking the fragment up by its tab
     * tag, so the lookup always follows the selection.
     */
    static SettingsFragment openSettings(MainActivity main) {
        main.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        return settingsTab(main);
    }

    /**
     * nextIntent waits until a started intent is queued and removes it from the queue, so each
     * call consumes exactly one started activity; calls must follow the order in which rows were
     * clicked.
     */
    static Intent opened(View row) {
        row.performClick();
        return nextIntent();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none; it is used to reach the web view inside the terms dialog.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFourSwitchesWriteThePreferencesTheAppReads() throws Exception {
        // startApp(null) runs the app as a new anonymous user; after one click on each of the four
        // switches every preference reads false, so each click toggles its preference.
        SettingsFragment settings = openSettings(startApp(null));
        assertTrue(settings.switchHighlightRhyme.isChecked());
        settings.switchHighlightRhyme.performClick();
        settings.switchShowCurses.performClick();
        settings.switchShowRhymeBar.performClick();
        settings.switchAutocorrect.performClick();
        assertFalse(SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        assertFalse(SessionManager.INSTANCE.isCursesEnabled());
        assertFalse(SessionManager.INSTANCE.isRhymeBarShown());
        assertFalse(SessionManager.INSTANCE.isAutocorrectEnabled());
        settings.switchAutocorrect.performClick();
        assertTrue(SessionManager.INSTANCE.isAutocorrectEnabled());
        SessionManager.INSTANCE.setRhymeHighlighting(true); // the editor's eye, while Settings is not shown
        // onResume reads the preferences back into the switches: curses stays off, while
        // highlighting, turned on outside the fragment, shows checked again.
        settings.onResume();
        assertFalse(settings.switchShowCurses.isChecked());
        assertTrue(SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        assertTrue(settings.switchHighlightRhyme.isChecked());
    }

    @Test
    public void eachRowOpensItsScreenAndThePasscodeScreenGetsItsPurpose() throws Exception {
        ParseUser me = newUser("st");
        MainActivity main = startApp(me);
        SettingsFragment settings = openSettings(main);
        assertEquals(ProVersionActivity.class.getName(), opened(settings.rlPro).getComponent().getClassName());
        assertEquals(PurchaseRefreshActivity.class.getName(), opened(settings.rlRefreshes).getComponent().getClassName());
        assertEquals(PurchasePromotionActivity.class.getName(), opened(settings.rlPromotions).getComponent().getClassName());
        assertEquals(SelectFontActivity.class.getName(), opened(settings.rlFont).getComponent().getClassName());
        assertEquals(ThemesOverviewActivity.class.getName(), opened(settings.rlThemes).getComponent().getClassName());

        // With no passcode stored, the turn-passcode row sends activityPurpose 0 and the
        // change-passcode row is hidden.
        Intent turnOn = opened(settings.rlTurnPasscode);
        assertEquals(PasscodeActivity.class.getName(), turnOn.getComponent().getClassName());
        assertEquals(0, turnOn.getIntExtra("activityPurpose", -1));
        assertEquals(View.GONE, settings.rlChangePasscode.getVisibility());
        // Storing the passcode flag in my_prefs and calling onResume changes what the rows send:
        // the turn row then sends 1 and the change row 2.
        main.getSharedPreferences("my_prefs", 0).edit().putBoolean("passcode", true).commit();
        settings.onResume();
        assertEquals(1, opened(settings.rlTurnPasscode).getIntExtra("activityPurpose", -1));
        assertEquals(2, opened(settings.rlChangePasscode).getIntExtra("activityPurpose", -1));

        // The started intent carries the mail intent in EXTRA_INTENT; the mail body must end with
        // the version line and the current username.
        Intent mail = opened(settings.rlSendFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@writers.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for Rhymer's Block", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n1.0.1 (37)\nUsername: " + me.getUsername()));

        // Privacy opens through ACTION_VIEW with its address as data, while terms are shown in a
        // dialog whose WebView is found by searching the dialog's decor view.
        Intent privacy = opened(settings.rlPrivacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://docs.example/privacy.html", privacy.getDataString());
        settings.rlTerms.performClick();
        assertEquals("https://app.example/tos.html", shadowOf(webView(dialog().getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void blockedListShowsThoseYouBlockedAndUnblockRemovesOne() throws Exception {
        ParseUser first = newUser("b1");
        ParseUser second = newUser("b2");
        ParseUser me = newUser("me");
        // Two Blocked rows, each with me as user and one other account as blocked; the list is
        // expected to show exactly these.
        for (ParseUser blocked : new ParseUser[]{first, second}) {
            ParseObject block = new ParseObject("Blocked");
            block.put("user", me);
            block.put("blocked", blocked);
            block.save();
        }
        openSettings(startApp(me)).rlBlockedList.performClick();
        BlockedListActivity list = next(BlockedListActivity.class);
        await(() -> list.blockedUserList.size() == 2);
        // The order of the loaded list is not relied on, so the row of first is found by comparing
        // object ids.
        int row = list.blockedUserList.get(0).objectId.equals(first.getObjectId()) ? 0 : 1;
        BlockedUsersAdapter.ViewHolder holder = (BlockedUsersAdapter.ViewHolder)
                ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.rv_blocked_users)).findViewHolderForAdapterPosition(row);
        assertEquals(first.getUsername(), holder.nameText.getText().toString());
        // Removing asks for confirmation in a dialog. After confirming, the list drops to one
        // entry and the Blocked row for first is gone from the backend.
        holder.removeIcon.performClick();
        dialog().findViewById(R.id.deleteConfirmation).performClick();
        await(() -> list.blockedUserList.size() == 1);
        assertEquals(second.getObjectId(), list.blockedUserList.get(0).objectId);
        assertEquals(0, ParseQuery.getQuery("Blocked").whereEqualTo("user", me).whereEqualTo("blocked", first).count());
    }

    @Test
    public void imageViewerShowsAPictureByItsAddressOrAHandedDrawableAndCloses() throws Exception {
        ParseFile picture = new ParseFile("picture.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        picture.save();
        MainActivity main = startApp(null);
        ImageActivity byUrl = Robolectric.buildActivity(ImageActivity.class,
                new Intent(main, ImageActivity.class).putExtra("image", picture.getUrl())).setup().get();
        // The drawable is awaited rather than checked at once, since loading by address may finish
        // later.
        await(() -> ((android.widget.ImageView) byUrl.findViewById(R.id.imageView)).getDrawable() != null);

        ColorDrawable handed = new ColorDrawable(Color.BLUE);
        // With no image extra, the viewer takes the drawable stored in ObjectCache under its class
        // and the drawable key. That same instance must reach the image view, and the GIF view
        // stays hidden.
        ObjectCache.putCached(ImageActivity.class, "drawable", handed);
        try {
            ImageActivity cached = Robolectric.buildActivity(ImageActivity.class, new Intent(main, ImageActivity.class)).setup().get();
            assertSame(handed, ((android.widget.ImageView) cached.findViewById(R.id.imageView)).getDrawable());
            assertEquals(View.GONE, cached.findViewById(R.id.gifImageView).getVisibility());
            cached.closeButton.performClick();
            assertTrue(cached.isFinishing());
        } finally {
            // Clearing the static cache in finally keeps the drawable from reaching later tests,
            // even when an assertion fails.
            ObjectCache.cache.clear();
        }
    }
}
