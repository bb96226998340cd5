/*
 * End-to-end chat tests against the backend cover the composer's follower list, text and picture
 * sends, paging of older messages, delivery and read status with retry, mention suggestions, and
 * syncs of own-only or empty conversations. Static helpers build the intents SingleChatActivity
 * takes, read the last message's status line, read stored texts and seed messages over REST, and
 * ChatInfoTest reuses open. Tests drive the UI on the main looper and wait with await or
 * awaitServer. Some block the sync thread with a latch to fix the order in which sends and syncs
 * happen.
 */
package com.zalvolio.rhymersblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.database.ConversationDataManager;
import app.database.DatabaseHelper;
import app.model.Chat;
import app.model.Message;
import app.model.User;
import app.session.SessionManager;
import app.session.SyncManager;

public class ChatTest extends InboxTestBase {

    /** The chat the app opens for a new conversation with the others (OtherUserActivity.openChat). */
    static Intent newChat(User... others) {
        // A fresh guid and no objectId. The members start with the cached signed-in user, so
        // signIn must run before this.
        Chat chat = new Chat();
        chat.guid = UUID.randomUUID().toString();
        chat.updatedTime = new Date().getTime();
        ArrayList<User> members = new ArrayList<>();
        members.add(SessionManager.INSTANCE.getCachedUser());
        for (User other : others) {
            members.add(other);
        }
        chat.setMembers(members);
        return open(chat);
    }

    static Intent open(Chat chat) {
        // The whole Chat travels as a serializable extra under chatDetails, the key the tests read
        // back from launched intents.
        return new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class).putExtra("chatDetails", chat);
    }

    /** The status line under the chat's last message. */
    static String status(SingleChatActivity chat) {
        RecyclerView list = chat.chatRecyclerView;
        // RecyclerView binds only what is on screen, so the last item is scrolled into view and
        // awaited. With no items, last is -1 and the wait times out after 30 s.
        int last = chat.chatAdapter.getItemCount() - 1;
        list.scrollToPosition(last);
        await(() -> list.findViewHolderForAdapterPosition(last) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.status_tv)).getText().toString();
    }

    static void send(SingleChatActivity chat, String text) {
        chat.sendMessageEdit.setText(text);
        chat.sendMessageText.performClick();
    }

    @Test
    public void theComposerListsFollowersFindsThemByNameAndReusesAOneToOneChat() throws Exception {
        User b = newUser("b");
        User c = newUser("c");
        User stranger = newUser("s");
        User a = newUser("a");
        // follow(b, a) and follow(c, a) supply the two users that a's picker lists; follow(a,
        // stranger) points the other way and adds none.
        follow(b, a);
        follow(c, a);
        follow(a, stranger);
        Map<String, Object> existing = chatFrom(b, "hey", a);
        signIn(a);
        sync();

        InboxActivity inbox = start(InboxActivity.class, new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class)
                .putExtra("defaultToMessagesMode", true));
        inbox.composeButton.performClick();
        AddParticipantsToChatActivity picker = start(AddParticipantsToChatActivity.class, next());
        await(() -> picker.participantsAdapter.users.size() == 2);
        // The first six characters of c's unique name match only c, narrowing the list from 2
        // users to 1.
        picker.searchInput.setText(c.username.substring(0, 6));
        await(() -> picker.participantsAdapter.users.size() == 1);
        assertEquals(c.objectId, picker.participantsAdapter.users.get(0).objectId);
        picker.searchInput.setText(b.username);
        await(() -> picker.participantsAdapter.users.size() == 1 && picker.participantsAdapter.users.get(0).objectId.equals(b.objectId));
        RecyclerView list = picker.participantsList;
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        picker.doneButton.performClick();
        // Picking b alone reuses the existing one-to-one conversation: the launched chat carries
        // that conversation's objectId.
        Chat reused = (Chat) next().getSerializableExtra("chatDetails");
        assertEquals(existing.get("objectId"), reused.objectId);

        // A second picker is opened directly; picking both followers starts a new group instead.
        AddParticipantsToChatActivity group = start(AddParticipantsToChatActivity.class, new Intent(inbox, AddParticipantsToChatActivity.class));
        await(() -> group.participantsAdapter.users.size() == 2);
        await(() -> group.participantsList.findViewHolderForAdapterPosition(1) != null);
        group.participantsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        group.participantsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        group.doneButton.performClick();
        Chat started = (Chat) next().getSerializableExtra("chatDetails");
        // A new group has no objectId yet and holds three members: a, b and c.
        assertEquals(null, started.objectId);
        assertEquals(3, started.memberIds.size());
    }

    @Test
    public void textSentInANewChatReachesTheOtherUserAndSyncsIntoOneConversation() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        signIn(a);
        SingleChatActivity chat = start(SingleChatActivity.class, newChat(b));
        sync(); // the sync that the app's coming to the foreground started ends first
        // Both messages are delivered before the sync that the first one starts has run.
        CountDownLatch slowSync = new CountDownLatch(1);
        // This task occupies the sync thread until countDown, so any sync pass the sends queue
        // waits behind it.
        new Handler(SyncManager.syncThread.getLooper()).post(() -> {
            try {
                slowSync.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        send(chat, "hello there");
        await(() -> "Delivered".equals(status(chat)));
        send(chat, "and again");
        await(() -> "Delivered".equals(status(chat)));
        // Once the sync thread is released, the chat must gain an objectId while the two sends
        // still leave only one local conversation.
        slowSync.countDown();
        await(() -> chat.chatDetails.objectId != null);
        assertEquals(1, ConversationDataManager.getAllConversations().size());
        assertEquals(View.VISIBLE, chat.infoImage.getVisibility());

        signIn(b);
        sync();
        List<Chat> chats = ConversationDataManager.getAllConversations();
        assertEquals(1, chats.size());
        assertEquals("and again", chats.get(0).getLastMessage().message);
        assertTrue(chats.get(0).archived);
    }

    @Test
    public void aPictureFromTheLibraryIsUploadedAndSentAsAnAttachment() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        Map<String, Object> conversation = chatFrom(b, "send me a picture", a);
        signIn(a);
        sync();
        SingleChatActivity chat = start(SingleChatActivity.class, open(ConversationDataManager.getAllConversations().get(0)));
        chat.addSendMessageImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_library).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The library option starts a chooser for a result, which the test answers with a file
        // URI.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        File png = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // $exists is a Parse query operator, so the wait ends once one message in this
        // conversation has an attachmentUrl.
        awaitServer(() -> find("Message", "conversation", pointer("Conversation", (String) conversation.get("objectId")),
                "attachmentUrl", map("$exists", true)).size() == 1);
        Message sent = chat.messages.get(chat.messages.size() - 1);
        // The stored URL is absolute and ends with the message's guid plus _msg_attach.jpg, though
        // a PNG was picked.
        assertTrue(sent.attachmentUrl.startsWith("http") && sent.attachmentUrl.endsWith(sent.guid + "_msg_attach.jpg"));
        assertEquals(sent.attachmentUrl, find("Message", "guid", sent.guid).get(0).get("attachmentUrl"));
    }

    @Test
    public void olderMessagesAreTheTwoHundredBeforeTheTopOne() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        Map<String, Object> conversation = chatFrom(b, "m1", a);
        long start = System.currentTimeMillis();
        // m2 to m249 get dates start+2 to start+249, one millisecond apart, which fixes their
        // order. m250 is sent through postMessage instead.
        for (int i = 2; i < 250; i++) {
            message(conversation, b, "m" + i, start + i);
        }
        call(b, "postMessage", "conversationId", conversation.get("objectId"), "guid", unique("g"), "message", "m250", "isFirst", false);
        signIn(a);
        sync();

        Chat synced = ConversationDataManager.getAllConversations().get(0);
        start(SingleChatActivity.class, open(synced));
        // Read where the screen stores what it loaded: a later sync pass may reload the screen
        // with the newest 100 of them.
        await(() -> stored(synced).size() == 201);
        // m50 through m249 are 200 rows, so with the newest, m250, the table holds 201. m1 to m49
        // are not loaded.
        assertEquals("m50", stored(synced).get(0));
        assertEquals("m249", stored(synced).get(199));
    }

    /**
     * Reads texts straight from the local messages table for the chat's guid, oldest first,
     * instead of from the screen's in-memory list.
     */
    static List<String> stored(Chat chat) {
        List<String> texts = new ArrayList<>();
        try (Cursor row = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT message FROM messages WHERE conversation = ? ORDER BY date", new String[]{chat.guid})) {
            while (row.moveToNext()) {
                texts.add(row.getString(0));
            }
        }
        return texts;
    }

    @Test
    public void theSenderSeesDeliveredThenReadAndRetriesWhatWasNotDelivered() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        Map<String, Object> conversation = chatFrom(b, "hi", a);
        String id = (String) conversation.get("objectId");
        signIn(a);
        sync();
        SingleChatActivity chat = start(SingleChatActivity.class, open(ConversationDataManager.getAllConversations().get(0)));
        // Opening the chat marks it read on the server, and the local unread count drops to zero.
        awaitServer(() -> row(conversation, a).get("lastReadTime") != null);
        assertEquals(0, ConversationDataManager.getUnreadConversationCount());
        // The app's coming to the foreground started a sync; it ends before the user types. (A
        // pass that reloads the screen's messages while a send is on its way leaves the sent
        // message's delivered state on a copy the screen no longer shows.)
        sync();

        send(chat, "yo");
        await(() -> "Delivered".equals(status(chat)));
        // Index 1 is the message just sent; index 0 is the opening hi.
        Map<String, Object> yo = find("Message", "guid", chat.messages.get(1).guid).get(0);
        // b marks the conversation read up to the server date of this message, which turns the
        // status to Read after a's next sync.
        call(b, "markConversationRead", "conversationId", id, "lastReadTime", yo.get("date"));
        sync();
        await(() -> "Read".equals(status(chat)));

        Map<String, Object> mine = row(conversation, a);
        // With whenLeft set on a's member row the next send fails; setting whenAdded afterwards
        // lets the retry through.
        rest("PUT", "classes/ConvoUsers/" + mine.get("objectId"), null, map("whenLeft", date(System.currentTimeMillis())));
        send(chat, "are you there?");
        await(() -> "Not Delivered (Tap to Retry)".equals(status(chat)));
        rest("PUT", "classes/ConvoUsers/" + mine.get("objectId"), null, map("whenAdded", date(System.currentTimeMillis())));
        RecyclerView list = chat.chatRecyclerView;
        // Position 2 is the failed message. Tapping its bubble retries it, and the server must end
        // up with exactly one copy.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container_message).performClick();
        await(() -> "Delivered".equals(status(chat)));
        assertEquals(1, find("Message", "message", "are you there?", "conversation", pointer("Conversation", id)).size());
    }

    @Test
    public void typingAnAtSignSuggestsTheOtherMembersAndAPickCompletesTheName() throws Exception {
        User b = newUser("b");
        User c = newUser("c");
        User a = newUser("a");
        signIn(a);
        SingleChatActivity chat = start(SingleChatActivity.class, newChat(b, c));
        // The first four letters after the @ match only b among the members, and the cursor is
        // then put at the end of the text.
        chat.sendMessageEdit.setText("hi @" + b.username.substring(0, 4));
        chat.sendMessageEdit.setSelection(chat.sendMessageEdit.length());
        assertEquals(View.VISIBLE, chat.mentionList.getVisibility());
        assertEquals(View.GONE, chat.chatRecyclerView.getVisibility());
        assertEquals(1, chat.mentionAdapter.users.size());
        await(() -> chat.mentionList.findViewHolderForAdapterPosition(0) != null);
        chat.mentionList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        assertEquals("hi @" + b.username, chat.sendMessageEdit.getText().toString());
        assertEquals(View.GONE, chat.mentionList.getVisibility());
    }

    @Test
    public void aSyncOfAPageOfOnlyOwnMessagesDoesNotQueueItselfAgain() throws Exception {
        User a = newUser("a");
        User b = newUser("b");
        Map<String, Object> conversation = chatFrom(a, "hi", b);
        signIn(b);
        sync();
        long start = System.currentTimeMillis();
        // 200 of b's own messages: mine 0 to mine 198 over REST one millisecond apart, then mine
        // 199 through postMessage. The oldest guid is kept to check its stored text.
        String oldest = message(conversation, b, "mine 0", start);
        for (int i = 1; i < 199; i++) {
            message(conversation, b, "mine " + i, start + i);
        }
        call(b, "postMessage", "conversationId", conversation.get("objectId"), "guid", unique("g"), "message", "mine 199", "isFirst", false);
        // A page that is full asks for another pass (false); the next one finds nothing more.
        Chat chat = ConversationDataManager.getAllConversations().get(0);
        // syncMessages is called directly on the test thread, not queued on the sync thread.
        assertFalse(SyncManager.getInstance().syncMessages(chat));
        assertTrue(SyncManager.getInstance().syncMessages(chat));
        assertEquals("mine 0", ConversationDataManager.getMessageByGuid(oldest).message);
    }

    @Test
    public void aConversationWithNoMessageYetSyncsAndOpens() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        // A conversation and its member rows on the server before its first message: no lastMessage.
        String id = (String) rest("POST", "classes/Conversation", null, map("guid", UUID.randomUUID().toString(),
                "admin", pointer("_User", b.objectId), "updated", date(System.currentTimeMillis()))).get("objectId");
        for (User member : new User[]{b, a}) {
            rest("POST", "classes/ConvoUsers", null, map("conversation", pointer("Conversation", id),
                    "user", pointer("_User", member.objectId), "updated", date(System.currentTimeMillis())));
        }
        signIn(a);
        sync();
        Chat synced = ConversationDataManager.getConversationByParseId(id);
        assertNotNull(synced);
        SingleChatActivity chat = start(SingleChatActivity.class, open(synced));
        // The screen opens for a conversation with no messages and its list holds zero items.
        assertEquals(0, chat.messages.size());
    }

    /** A message another device of from sent; returns its guid. */
    static String message(Map<String, Object> conversation, User from, String text, long date) throws Exception {
        String guid = UUID.randomUUID().toString();
        rest("POST", "classes/Message", null, map("guid", guid, "message", text,
                "conversation", pointer("Conversation", (String) conversation.get("objectId")),
                "user", pointer("_User", from.objectId), "date", date(date)));
        return guid;
    }
}
