/*
 * Checks how pushes and starts from notifications reach the inbox, and that the backup agent
 * covers the purchase records. Pushes are sent as broadcasts, and a SyncManager observer shows
 * when they have been handled. Starts from notifications are simulated by passing the push JSON as
 * the "data" extra to the splash or main screen. The backup check reaches the agent's helper table
 * by reflection.
 */
package com.zalvolio.rhymersblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.SplashActivity;
import com.zalvolio.rhymersblock.Utils.RBBackupAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.billing.BillingManager;
import app.session.SyncManager;

public class PushBackupTest extends CoreTest {

    @Test
    public void aPushSyncsAndItsSnackbarOpensTheInbox() throws Exception {
        signUp("push");
        Application app = RuntimeEnvironment.getApplication();
        // The payload travels as a JSON string in the com.parse.Data extra. Its type "message" is
        // what puts the inbox in messages mode.
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"type\":\"message\",\"alert\":\"Ann sent you a message\"}");
        AtomicBoolean synced = new AtomicBoolean();
        SyncManager.getInstance().addObserver((o, arg) -> synced.set(true));
        // With the main screen not running, the push only syncs.
        MainActivity.instance = null;
        app.sendBroadcast(push);
        await(synced::get);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main screen syncs too. Waiting for that sync and then clearing the flag
        // makes the next true come from the second push.
        awaitSync();
        synced.set(false);
        app.sendBroadcast(push);
        await(synced::get);
        // With the main screen running, the push also shows a snackbar whose VIEW action opens the
        // inbox in messages mode.
        View action = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("VIEW", ((android.widget.TextView) action).getText().toString());
        action.performClick();
        Intent inbox = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertTrue(inbox.getBooleanExtra("defaultToMessagesMode", false));
    }

    @Test
    public void aStartFromANotificationOpensTheInbox() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("data", "{\"type\":\"liked\",\"alert\":\"Ann respected your piece\"}")).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The inbox start is awaited by advancing the main looper 600 ms.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent inbox = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertFalse(inbox.getBooleanExtra("defaultToMessagesMode", false));

        // Extras with push_id and a message payload make the main screen open the inbox in
        // messages mode directly.
        ActivityController<MainActivity> pushed = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("push_id", "1")
                .putExtra("data", "{\"type\":\"message\",\"alert\":\"Ann sent you a message\"}")).setup();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("defaultToMessagesMode", false));
        // A rotation doesn't open the inbox again.
        pushed.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theBackupHoldsThePurchaseRecords() throws Exception {
        BillingManager.getInstance().handlePurchase(new Purchase("{\"productId\":\"probundle1\",\"purchaseToken\":\"test\"}"));
        RBBackupAgent agent = new RBBackupAgent();
        // attach is not public, so it is called by reflection to give the agent the application as
        // its base context before onCreate registers its helpers.
        ReflectionHelpers.callInstanceMethod(agent, "attach", ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        agent.onCreate();
        // mHelpers maps keys to helpers. The "my_prefs" helper's mPrefGroups names the preference
        // files it backs up, and one of them must hold RB_Purchased.
        Map<String, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        String[] files = ReflectionHelpers.getField((SharedPreferencesBackupHelper) helpers.get("my_prefs"), "mPrefGroups");
        assertTrue(Arrays.stream(files).anyMatch(file -> agent.getSharedPreferences(file, 0).contains("RB_Purchased")));
    }
}
