/*
 * Tests another writer's profile screen against the server: following and its notification bell,
 * who may send a message, and blocking. Users come from newUser and their rhymes from publish, and
 * the app is started as one of them. `open` launches OtherUserActivity for a User and returns it
 * only once showNoNotes is set, so later checks read a loaded profile.
 */
package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;

import java.util.List;

import app.billing.BillingManager;
import app.model.Chat;
import app.model.User;
import app.session.SessionManager;

public class OtherUserTest extends UsersTest {

    /**
     * Waits until showNoNotes is true before returning, so callers read the rhymes and follow
     * state after the first load.
     */
    static OtherUserActivity open(MainActivity main, ParseUser user) {
        OtherUserActivity.launch(main, new User(user), false);
        OtherUserActivity profile = next(OtherUserActivity.class);
        await(() -> profile.showNoNotes);
        return profile;
    }

    @Test
    public void followAndTheBellAreKeptByTheServerWhichTellsTheFollowedWriter() throws Exception {
        ParseUser writer = newUser("wr");
        writer.put("tagline", "a writer");
        writer.save();
        publish(writer, 2);
        ParseUser me = newUser("me");
        OtherUserActivity profile = open(startApp(me), writer);
        assertEquals(writer.getUsername(), profile.nameView.getText().toString());
        assertEquals("a writer", profile.taglineView.getText().toString());
        // publish made two rhymes, and the loaded list holds both.
        assertEquals(2, profile.rhymes.size());
        assertEquals("Follow", profile.followStateView.getText().toString());
        // The bell is hidden while the writer is not followed.
        assertEquals(View.GONE, profile.notificationsIcon.getVisibility());

        profile.followLayout.performClick();
        // The follow layout is disabled while the request runs; once it is enabled again, the test
        // waits for the follow state and the bell.
        await(() -> profile.followLayout.isEnabled());
        await(() -> profile.isFollowing && profile.notificationsIcon.getVisibility() == View.VISIBLE);
        assertEquals("Following", profile.followStateView.getText().toString());
        // Both server counters changed: the writer's followers and my following.
        assertEquals(1, ParseQuery.getQuery(ParseUser.class).get(writer.getObjectId()).getInt("numFollowers"));
        assertEquals(1, ParseQuery.getQuery(ParseUser.class).get(me.getObjectId()).getInt("numFollowing"));
        // The query looks for rows about the current user, so it runs as the writer; become(me)
        // switches back before the profile is used again.
        become(writer);
        List<ParseObject> told = ParseQuery.getQuery("Activity").whereEqualTo("user", ParseUser.getCurrentUser())
                .whereEqualTo("type", "followed").include("triggeringUser").find();
        become(me);
        assertEquals(1, told.size());
        assertEquals(me.getObjectId(), told.get(0).getParseUser("triggeringUser").getObjectId());

        assertTrue(profile.notificationsDisabled); // the app's name for "notifications on"
        // Turning notifications off through the dialog clears notificationsDisabled, and the
        // writer's followersNotificationsDisabled relation then holds me.
        profile.notificationsIcon.performClick();
        dialog().findViewById(R.id.rl_notifications).performClick();
        await(() -> !profile.notificationsDisabled);
        assertEquals(1, ParseUser.createWithoutData(ParseUser.class, writer.getObjectId())
                .<ParseUser>getRelation("followersNotificationsDisabled").getQuery().whereEqualTo("objectId", me.getObjectId()).count());

        // A second tap unfollows, and the writer's follower count returns to 0.
        profile.followLayout.performClick();
        await(() -> profile.followLayout.isEnabled() && !profile.isFollowing);
        assertEquals("Follow", profile.followStateView.getText().toString());
        assertEquals(0, ParseQuery.getQuery(ParseUser.class).get(writer.getObjectId()).getInt("numFollowers"));
    }

    @Test
    public void messagingNeedsTheirFollowOrTheProBundleElseTheProScreenOpens() throws Exception {
        ParseUser stranger = newUser("st");
        ParseUser fan = newUser("fan");
        ParseUser me = newUser("me");
        callAs(fan, "setUserFollowed", follow(me));
        MainActivity main = startApp(me);

        OtherUserActivity strangerProfile = open(main, stranger);
        // Without the stranger's follow or the bundle, the messages row is hidden, and the menu's
        // send option opens the pro screen instead.
        assertEquals(View.GONE, strangerProfile.messagesLayout.getVisibility());
        strangerProfile.dotsMenu.performClick();
        dialog().findViewById(R.id.rl_send_message).performClick();
        assertEquals(ProVersionActivity.class.getName(), nextIntent().getComponent().getClassName());

        OtherUserActivity fanProfile = open(main, fan);
        await(() -> fanProfile.messagesLayout.getVisibility() == View.VISIBLE);
        fanProfile.messagesLayout.performClick();
        // The profile finishes as the chat opens, and the Chat passed along includes the fan as a
        // member.
        assertTrue(fanProfile.isFinishing());
        Intent chat = nextIntent();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(((Chat) chat.getSerializableExtra("chatDetails")).members.contains(new User(fan)));

        try {
            // A purchased probundle1 is passed to handlePurchase, after which the stranger's
            // messages row shows; the finally block clears purchasedSkus so later tests start
            // unpaid.
            BillingManager.getInstance().handlePurchase(new Purchase("{\"productId\":\"probundle1\",\"purchaseState\":1}"));
            assertEquals(View.VISIBLE, open(main, stranger).messagesLayout.getVisibility());
        } finally {
            BillingManager.getInstance().purchasedSkus = null;
        }
    }

    @Test
    public void blockingSavesTheBlockAndHidesTheirRhymes() throws Exception {
        ParseUser writer = newUser("wr");
        publish(writer, 1);
        ParseUser me = newUser("me");
        OtherUserActivity profile = open(startApp(me), writer);
        assertEquals(1, profile.rhymes.size());

        // Blocking goes through the menu and then a confirmation dialog.
        profile.dotsMenu.performClick();
        dialog().findViewById(R.id.rl_block_user).performClick();
        dialog().findViewById(R.id.deleteConfirmation).performClick();
        await(() -> SessionManager.INSTANCE.getBlockedUserIds().contains(writer.getObjectId()));
        // Exactly one Blocked row on the server links me to the writer.
        assertEquals(1, ParseQuery.getQuery("Blocked").whereEqualTo("user", me).whereEqualTo("blocked", writer).count());
        // pull starts a refresh; once it ends, the blocked writer's rhyme is no longer listed.
        pull(profile.refreshLayout);
        await(() -> !profile.refreshLayout.isRefreshing());
        assertEquals(0, profile.rhymes.size());
    }
}
