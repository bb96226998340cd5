/*
 * Checks the app start and the session. This covers what the start leaves in the preferences, the
 * notification channel, the default object ACL, the dictionary, and the sync and status refresh a
 * main screen triggers. It also covers a banned user locked out and let back in, a session revoked
 * on the server signing out, and the activity counter and badge. The tests use the backend, rerun
 * Application.onCreate to stand for a new launch, and await results that arrive asynchronously.
 */
package com.zalvolio.rhymersblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.MotionEvent;

import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.SplashActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.rhyme.color.WordDictionary;
import app.session.SessionManager;
import app.session.SyncManager;

public class StartTest extends CoreTest {

    @Test
    public void theStartSetsUpTheAppAndEachForegroundSyncsAndRefreshesTheStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Application was created once for this test, so both launch counters read 1 and the
        // install time is set.
        assertEquals(1, prefs().getInt("app_launch_times", 0));
        assertEquals(1, prefs().getInt("APP_LAUNCH_COUNT_KEY", 0));
        assertTrue(prefs().getLong("WHEN_INSTALLED", 0) > 0);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("rb_channel_id_01"));
        // Only the presence of the device token is checked: the log line must carry at least 20
        // characters after the prefix.
        assertTrue(ShadowLog.getLogsForTag("RBApplication").stream().anyMatch(l -> l.msg.matches("received device token: .{20,}")));
        assertNotNull(ParseUser.getCurrentUser());
        // New objects get the default ACL: everyone reads, only their maker writes.
        ParseACL acl = new ParseObject("Note").getACL();
        assertTrue(acl.getPublicReadAccess() && !acl.getPublicWriteAccess());
        assertTrue(acl.getWriteAccess(ParseUser.getCurrentUser()));
        // The dictionary loads asynchronously, so the test waits for its loaded flag before
        // checking the entries.
        await(() -> WordDictionary.getInstance().loaded);
        assertFalse(WordDictionary.getInstance().entries.isEmpty());

        signUp("start");
        AtomicBoolean synced = new AtomicBoolean();
        SyncManager.getInstance().addObserver((o, arg) -> synced.set(true));
        Robolectric.buildActivity(MainActivity.class).setup();
        // A main screen for a signed-up user syncs and stores new_activity_count. Both are awaited
        // because neither happens at once.
        await(() -> synced.get() && prefs().contains("new_activity_count"));
    }

    @Test
    public void aBannedUserIsLockedOutAtTheNextStart() throws Exception {
        // The ban is saved on the server and is noticed only when onCreate runs again.
        ParseUser user = signUp("banned");
        user.put("isBanned", true);
        user.save();
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        await(() -> SessionManager.INSTANCE.isBanned());
        // Being banned must not write "true" into rbExc.
        assertFalse(prefs().getString("rbExc", "").contains("true"));
        // Detecting the ban restarts the main screen.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        // The splash starts nothing for a banned user.
        assertNull(shadowOf(app).getNextStartedActivity());
        ActivityController<MainActivity> locked = Robolectric.buildActivity(MainActivity.class, restart).setup();
        // The main screen built from the restart intent has no navigation, and a touch on it must
        // not throw.
        assertNull(locked.get().findViewById(R.id.navigation));
        locked.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // Unbanned: the relaunch reaches the locked screen, which then builds itself.
        user.put("isBanned", false);
        user.save();
        // After the unban, a rerun onCreate sends a new intent. Delivering it to the paused locked
        // screen and resuming makes that screen build its navigation.
        app.onCreate();
        await(() -> !SessionManager.INSTANCE.isBanned());
        locked.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        shadowOf(app.getMainLooper()).idle();
        assertNotNull(locked.get().findViewById(R.id.navigation));
        // Logs out so the signed-up user does not stay current after the test.
        ParseUser.logOut();
    }

    @Test
    public void aSessionTheServerRejectsSignsOutWithSessionExpired() throws Exception {
        ParseUser user = signUp("expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logging out through REST ends the session on the server, as another device would, while
        // the client still holds the token.
        assertEquals(200, rest("POST", "logout", user.getSessionToken()));
        RuntimeEnvironment.getApplication().onCreate();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Session Expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The client shows a Session Expired dialog and falls back to an anonymous user.
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
    }

    @Test
    public void theStatusCountsActivitySinceTheLastCheckAndTheBadgeIsStored() throws Exception {
        ParseUser me = signUp("status");
        // Two liked activities name the user as both target and trigger, and the count below shows
        // that such activities still count.
        for (int i = 0; i < 2; i++) {
            ParseObject activity = new ParseObject("Activity");
            activity.put("user", me);
            activity.put("triggeringUser", me);
            activity.put("type", "liked");
            activity.save();
        }
        SessionManager.INSTANCE.refreshStatus();
        // With no lastCheckedActivityDate stored, both activities count, giving 2. The refresh
        // leaves ads enabled and does not write the date itself.
        await(() -> prefs().getInt("new_activity_count", -1) == 2);
        assertTrue(prefs().getBoolean("areAdsEnabled", false));
        assertFalse(prefs().contains("lastCheckedActivityDate"));
        // The badge is saved on the user on the server, so the user is fetched until it matches.
        await(() -> badge(me) == 2);

        long checked = System.currentTimeMillis();
        // Marking now as the last check makes both earlier activities old. The count drops to 0,
        // the stored date moves past this one and the badge follows.
        prefs().edit().putLong("lastCheckedActivityDate", checked).commit();
        SessionManager.INSTANCE.refreshStatus();
        await(() -> prefs().getInt("new_activity_count", -1) == 0);
        assertTrue(prefs().getLong("lastCheckedActivityDate", 0) > checked);
        await(() -> badge(me) == 0);
    }

    private static int badge(ParseUser user) {
        try {
            // fetch reloads the user from the server. A failure becomes an assertion error that
            // fails the test.
            return user.fetch().getInt("badge");
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
