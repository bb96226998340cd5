package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.AppTest;
import com.zalvolio.rhymersblock.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bolts.Task;

import app.profile.ProfileFragment;
import app.profile.SettingsFragment;
import app.session.SessionManager;

/**
 * Helpers of the accounts, profiles and settings tests: the app is started as the host starts it,
 * and each screen the app starts is opened from the intent the app gave.
 */
public abstract class UsersTest extends AppTest {

    /**
     * Makes a new anonymous user the current one, as the app's first start leaves it. Users are
     * switched without logging out, so no session that the app's start still uses is revoked.
     */
    static void anonymous() throws Exception {
        Task<ParseUser> logIn = ParseAnonymousUtils.logInInBackground();
        logIn.waitForCompletion();
        if (logIn.isFaulted()) {
            throw logIn.getError();
        }
    }

    /** A new account, made from a new anonymous user as the app's sign-up makes it; it is current. */
    static ParseUser newUser(String prefix) throws Exception {
        anonymous();
        return signUpNewUser(prefix);
    }

    /** Starts the app with the given user (null: a new anonymous one) and returns MainActivity. */
    static MainActivity startApp(ParseUser user) throws Exception {
        if (user == null) {
            anonymous();
        } else if (ParseUser.getCurrentUser() != user) {
            ParseUser.become(user.getSessionToken());
        }
        SessionManager.INSTANCE.cachedUser = null;
        return (MainActivity) StartApp.follow(2).get(1);
    }

    static ProfileFragment profileTab(MainActivity main) {
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[2]);
    }

    static SettingsFragment settingsTab(MainActivity main) {
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[3]);
    }

    /** The next activity the app started, which must be of this type, created as the host does. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull("nothing was started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextIntent() {
        await(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the visible text view that shows this text, anywhere under the given view. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
