package app.listeners;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;

import app.database.ConversationDataManager;
import app.model.Message;
import app.session.SessionManager;

/**
 * Runnable responsible for marking a conversation as read on the server.
 * Executed on a background thread started from the chat's scroll listener.
 */
public class MarkReadRunnable implements Runnable {

    /**
     * Held for the life of the listener; run() reads and writes chatDetails and messages on this
     * activity from a background thread.
     */
    public final SingleChatActivity activity;

    public MarkReadRunnable(SingleChatActivity activity) {
        // Initializes the reference to the SingleChatActivity
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every exit path must release this permit: the two early returns below, and the server
        // callback otherwise. A path that skips the release leaves later runs blocked forever,
        // since acquireUninterruptibly never gives up.
        activity.sendLock.acquireUninterruptibly();

        // Lock to prevent multiple read actions from executing simultaneously

        if (activity.chatDetails.archived) {
            // Check if this conversation sits in the archived section...
            activity.chatDetails.archived = false;
            // ...if so, clear the archived flag
            ConversationDataManager.saveConversation(activity.chatDetails);
            // Save the updated state of the conversation
            SessionManager.INSTANCE.updateBadge();
            // Update the global badge because we just un-archived a conversation
        }

        // The archived flag is cleared even when read receipts are disabled, because that check
        // runs first.
        if (activity.chatDetails.readReceiptsDisabled) {
            // Check if the conversation has read receipts disabled...
            activity.sendLock.release();
            // ...if so, release the lock...
            return;
            // ...and exit early without marking anything as read
        }

        // The scan walks from the newest message backwards and stops at the current user's own
        // latest message, so only incoming messages after it can be marked read.
        boolean foundIncomingUnread = false;
        // Flag, starts false, meaning we haven't found any unread messages yet
        Long lastReadTimestamp = activity.chatDetails.lastReadTimes.get(SessionManager.INSTANCE.getCachedUser().objectId);
        // Get the last time this specific user read messages in this chat. Could be null if never read
        Long newLastReadTimestamp = null;
        // Initialize a variable to eventually store the timestamp of the newest unread message

        ListIterator<Message> iterator = activity.messages.listIterator(activity.messages.size());
        // Create a ListIterator positioned at the end of the message list so we can read the newest messages first

        while (iterator.hasPrevious()) {
            // While there are older messages remaining before the current pointer...
            Message m = iterator.previous();
            // ...move backwards one step and grab that message...

            if (m.userId.equals(SessionManager.INSTANCE.getCachedUser().objectId)) {
                // ...if this message belongs to the current user, stop searching
                break;
            }

            // A null lastReadTimestamp means any incoming message counts as unread. Otherwise the
            // comparison is strict: with lastRead 1000, a message at 1000 is already read and 1001
            // is not.
            if (lastReadTimestamp == null || lastReadTimestamp < m.timestamp) {
                // If we never read this chat before OR this incoming message is newer than what we read last...
                foundIncomingUnread = true;
                // ...flip the flag indicating there's at least one new message to mark as read
                newLastReadTimestamp = m.timestamp;
                // Save this message's timestamp. Because we walk backwards,
                // this is the newest unread incoming message
                break;
            }
        }

        // Without a newer incoming message, the server is never called and lastReadTimes stays as
        // it is.
        if (!foundIncomingUnread) {
            // If nothing new has appeared since our last read time...
            activity.sendLock.release();
            // ...release the thread lock...
            return;
            // ...and exit out. No need to call the server
        }

        // The local map is updated only after the server accepts the call, so a failed call leaves
        // lastReadTimes unchanged and the next run retries.
        final Long acknowledgedTimestamp = newLastReadTimestamp;
        // Effectively final copy used by the callback below
        HashMap<String, Object> params = new HashMap<>();
        // Initialize the payload to send to our Parse cloud function
        params.put("conversationId", activity.chatDetails.objectId);
        // Tell the server which conversation is being marked as read
        params.put("lastReadTime", new Date(newLastReadTimestamp));
        // Send the timestamp of the newest unread incoming message
        ParseCloud.callFunctionInBackground("markConversationRead", params, new FunctionCallback<ParseObject>() {
            // Send the read request to the backend in the background
            @Override
            public void done(ParseObject result, ParseException e) {
                // This callback executes when the server responds
                if (e == null) {
                    // If there is no exception...
                    activity.chatDetails.lastReadTimes.put(SessionManager.INSTANCE.getCachedUser().objectId, acknowledgedTimestamp);
                    // ...update our local tracking map with the newest timestamp we acknowledged
                    ConversationDataManager.saveConversation(activity.chatDetails);
                    // And save this updated conversation
                } else {
                    // Something went wrong with the request...
                    e.printStackTrace();
                    // ...print the stack trace for debugging
                }
                // This release runs on both success and failure; until then the permit stays held
                // and other runs wait.
                activity.sendLock.release();
                // Release the thread lock so we can handle the next background task
            }
        });
    }
}
