/*
 * Tests the inbox screen under Robolectric: its tabs, the notifications feed, the chat list and
 * the badge counts on the main screen. Each test makes users and their data on the backend through
 * InboxTestBase's REST and cloud-function helpers, then signs one user in on this device. Where
 * chats are involved, it syncs before starting screens. It then reads views, fragments and the
 * shared preferences. The helpers here find a shown fragment, read a tab label and fetch a list
 * row once it is bound. Two builders at the end write notes and activity rows on the backend.
 */
package com.zalvolio.rhymersblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.database.ConversationDataManager;
import app.model.User;
import app.model.ActivityFeedItem;
import app.model.Chat;
import app.profile.BlockFragment;
import app.profile.MessagesFragment;
import app.profile.NotificationsFragment;
import app.profile.ProfileFragment;
import app.session.SessionManager;

public class InboxTest extends InboxTestBase {

    /**
     * Callers add extras such as defaultToMessagesMode; without it the inbox opens on the
     * notifications tab.
     */
    static Intent inbox() {
        return new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class);
    }

    /**
     * Returns the first attached fragment of the type and throws AssertionError when none is
     * attached, so a missing tab fails with the type named instead of a later
     * NullPointerException.
     */
    static <T extends Fragment> T fragment(InboxActivity inbox, Class<T> type) {
        for (Fragment fragment : inbox.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Reads the menu_text view inside the tab's custom view; a position with no tab makes getTabAt
     * return null, and the chain then throws.
     */
    static String tab(InboxActivity inbox, int position) {
        return ((TextView) inbox.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.menu_text)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition is null until the row is laid out, so the list is scrolled
     * first and the lookup is retried until a holder exists.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theInboxOpensOnMessagesWithTheUnreadCountAndMarksTheFeedSeen() throws Exception {
        User a = newUser("a");
        User b = newUser("b");
        chatFrom(a, "hi", b);
        signIn(b);
        sync();
        // commit writes synchronously, so the count of 4 is stored before the inbox starts;
        // reading 0 afterwards shows that opening the inbox reset it.
        SessionManager.INSTANCE.getPrefs().edit().putInt("new_activity_count", 4).commit();

        InboxActivity inbox = start(InboxActivity.class, inbox().putExtra("defaultToMessagesMode", true));
        assertEquals(1, inbox.viewPager.getCurrentItem());
        assertEquals("NOTIFICATIONS", tab(inbox, 0));
        // The 1 is the single unread chat that a started with b.
        assertEquals("MESSAGES (1)", tab(inbox, 1));
        assertEquals(View.VISIBLE, inbox.composeButton.getVisibility());
        assertEquals(0, SessionManager.INSTANCE.getPrefs().getInt("new_activity_count", -1));
        assertTrue(SessionManager.INSTANCE.getPrefs().getLong("lastCheckedActivityDate", 0) > 0);

        // The compose button belongs to the messages tab; it is only checked after the pager has
        // reached page 0.
        inbox.tabLayout.getTabAt(0).select();
        await(() -> inbox.viewPager.getCurrentItem() == 0);
        assertEquals(View.GONE, inbox.composeButton.getVisibility());
        InboxActivity plain = start(InboxActivity.class, inbox());
        assertEquals(0, plain.viewPager.getCurrentItem());
    }

    @Test
    public void theFeedPagesByTwentyLeavesOutBlockedUsersAndOpensNotesAndProfiles() throws Exception {
        User a = newUser("a");
        User c = newUser("c");
        User b = newUser("b");
        // The hidden note is saved public and then made private; b's own note stays public.
        String hidden = note(a, false);
        String mine = note(b, true);
        // There are 21 rows for b in all: 1 + 1 + 1 + 18.
        activity(b, a, "follower", hidden);
        activity(b, c, "followed", null);
        activity(b, a, "liked", mine);
        for (int i = 0; i < 18; i++) {
            activity(b, a, "followed", null);
        }
        // The block is stored on the backend and in the blocked_list preference, so c's row is
        // left out of the feed.
        rest("POST", "classes/Blocked", b, map("user", pointer("_User", b.objectId), "blocked", pointer("_User", c.objectId)));
        signIn(b);
        Set<String> blocked = new HashSet<>();
        blocked.add(c.objectId);
        SessionManager.INSTANCE.getPrefs().edit().putStringSet("blocked_list", blocked).commit();

        InboxActivity inbox = start(InboxActivity.class, inbox());
        NotificationsFragment feed = fragment(inbox, NotificationsFragment.class);
        // After c's row is dropped, 20 rows are left. The first page shows 19 of them; scrolling
        // to row 18 loads the last one and marks the last page.
        await(() -> feed.notifications.size() == 19);
        // Every row shown was triggered by a, so no row from the blocked user c got through.
        for (ActivityFeedItem item : feed.notifications) {
            assertEquals(a.objectId, item.triggeringUser.objectId);
        }
        row(feed.notificationsList, 18);
        await(() -> feed.notifications.size() == 20 && feed.adapter.scrollListener.isLastPage);

        // Row 0 opens a profile. Row 18 opens a note only after a lookup, hence the wait. Row 19,
        // which points at the private note, shows a dialog instead.
        row(feed.notificationsList, 0).findViewById(R.id.container).performClick();
        Intent profile = next();
        assertEquals(OtherUserActivity.class.getName(), profile.getComponent().getClassName());
        row(feed.notificationsList, 18).findViewById(R.id.container).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(NoteActivity.class.getName(), next().getComponent().getClassName());
        row(feed.notificationsList, 19).findViewById(R.id.container).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This rhyme has been changed to private since.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theChatListShowsNewestFirstWithUnreadDotsLeftChatsAndImagesAndOpensAChat() throws Exception {
        User a = newUser("a");
        User c = newUser("c");
        User b = newUser("b");
        Map<String, Object> left = chatFrom(c, "old news", b);
        // whoRemoved with b's id gives the row the text "You left this chat." and no unread dot.
        call(b, "setConversationOptions", "conversationId", left.get("objectId"), "whoRemoved", java.util.List.of(b.objectId));
        Map<String, Object> withA = chatFrom(a, "look", b);
        // The message is an image URL, so the row shows "[Sent Image]". It is the newest message,
        // so this chat sorts first.
        call(a, "postMessage", "conversationId", withA.get("objectId"), "guid", "g" + unique(""),
                "message", "https://example.com/pic.jpg", "isFirst", false);
        signIn(b);
        sync();

        InboxActivity inbox = start(InboxActivity.class, inbox().putExtra("defaultToMessagesMode", true));
        MessagesFragment list = fragment(inbox, MessagesFragment.class);
        View first = row(list.messagesList, 0);
        View second = row(list.messagesList, 1);
        assertEquals("[Sent Image]", ((TextView) first.findViewById(R.id.user_message)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_dot).getVisibility());
        assertEquals("You left this chat.", ((TextView) second.findViewById(R.id.user_message)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.unread_dot).getVisibility());

        first.findViewById(R.id.container).performClick();
        Intent chat = next();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is handed over as the serializable extra chatDetails, and its objectId is the
        // conversation's id on the backend.
        assertEquals(withA.get("objectId"), ((Chat) chat.getSerializableExtra("chatDetails")).objectId);
    }

    @Test
    public void theBadgesCountNewActivityAndUnreadChatsButNotDeletedOnes() throws Exception {
        User a = newUser("a");
        User c = newUser("c");
        User b = newUser("b");
        chatFrom(a, "hi", b);
        Map<String, Object> withC = chatFrom(c, "yo", b);
        activity(b, a, "followed", null);
        activity(b, c, "followed", null);
        signIn(b);
        sync();

        // Coming to the foreground refreshes the status: two new activity rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four is two unread chats plus the two new activity rows.
        await(() -> SessionManager.INSTANCE.getBadgeCount() == 4);
        main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        await(() -> true);
        // tabTags[2] is the profile tab and tabTags[1] is the block tab. Both show the same badge
        // count.
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[2]);
        assertEquals(4, profile.tooltip.getNumber());
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        await(() -> true);
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        assertEquals(4, block.tooltip.getNumber());

        // The chat with c is deleted here; a later message from c keeps it deleted and unread.
        Chat chatWithC = ConversationDataManager.getConversationByParseId((String) withC.get("objectId"));
        DirectConversationInfoActivity info = start(DirectConversationInfoActivity.class,
                new Intent(main, DirectConversationInfoActivity.class).putExtra("conversation", chatWithC));
        // Deleting the chat closes the info screen, which is why the test waits for isFinishing
        // before c posts again.
        info.tv_delete_chat.performClick();
        await(info::isFinishing);
        call(c, "postMessage", "conversationId", withC.get("objectId"), "guid", "g" + unique(""), "message", "still there?", "isFirst", false);
        sync();
        // Three is the chat with a plus the two activity rows; the deleted chat with c is no
        // longer counted, even after c's new message.
        assertEquals(3, SessionManager.INSTANCE.getBadgeCount());
        assertEquals(3, block.tooltip.getNumber());
    }

    @Test
    public void aChatStaysUnreadWhenItSyncsAgainWithoutNewMessages() throws Exception {
        User a = newUser("a");
        User b = newUser("b");
        Map<String, Object> chat = chatFrom(a, "hi", b);
        signIn(b);
        sync();
        // Only the name changes, and no message is added, before the second sync.
        call(a, "setConversationOptions", "conversationId", chat.get("objectId"), "name", "Renamed");
        sync();
        // b has only the one conversation, so index 0 is the chat with a.
        Chat synced = ConversationDataManager.getAllConversations().get(0);
        assertEquals("Renamed", synced.name);
        assertTrue(synced.archived);
        assertFalse(synced.deleted);
    }

    /** A note of the user, saved as the owner's device does; the server keeps its public side (NoteSocial). A private one was public before. */
    static String note(User owner, boolean isPublic) throws Exception {
        // The note gets a unique guid, and its objectId is read from the POST reply.
        String id = (String) rest("POST", "classes/Note", owner, map("user", pointer("_User", owner.objectId),
                "guid", unique("n"), "text", "a line\nanother", "isPublic", true)).get("objectId");
        // Only a private note needs a second request, which turns off isPublic on the note that
        // was saved public.
        if (!isPublic) {
            rest("PUT", "classes/Note/" + id, owner, map("isPublic", false));
        }
        return id;
    }

    /** An activity feed row for user, as the block and users areas' server code write them. */
    static void activity(User user, User by, String type, String target) throws Exception {
        // A null user makes rest send the master key. target may be null, as it is for follow
        // rows, and the text is the username followed by the type.
        rest("POST", "classes/Activity", null, map("user", pointer("_User", user.objectId),
                "triggeringUser", pointer("_User", by.objectId), "type", type, "targetObjectId", target,
                "text", by.username + " " + type));
    }
}
