/*
 * Finishes participant selection. When the screen has a result callback, the selected users are
 * handed back to it; otherwise a chat is found or created for them and opened in
 * SingleChatActivity. One selected user reuses an existing conversation with that user, while any
 * other selection gets a new chat.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.billing.ObjectCache;
import app.database.ConversationDataManager;
import app.model.Chat;
import app.model.User;
import app.session.SessionManager;
import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class OpenChatClickListener implements View.OnClickListener {

    private final AddParticipantsToChatActivity activity;
    private final Activity context;

    public OpenChatClickListener(AddParticipantsToChatActivity activity, Activity context) {

        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultCallback != null) {
            // Clears the cached infoCompletion entry before the callback runs.
            ObjectCache.putCached(AddParticipantsToChatActivity.class, "infoCompletion", null);
            activity.resultCallback.onResult(activity.participantsAdapter.selectedUsers, null);

            activity.finish();
        } else {
            ArrayList<User> usersToAdd = activity.participantsAdapter.selectedUsers;

            Chat conversation = null;
            // Only one-to-one selections are matched; with two or more users, or none, a new chat
            // is always made.
            if (usersToAdd.size() == 1) {
                // Reuse an existing conversation with this single user
                for (Chat c : ConversationDataManager.getAllConversations()) {
                    if (c.getOtherUser() != null && c.getOtherUser().equals(usersToAdd.get(0))) {
                        conversation = c;
                        break;
                    }
                }
            }

            if (conversation == null) {
                conversation = new Chat();
                // A fresh random id and the current time in milliseconds mark the new chat.
                conversation.guid = UUID.randomUUID().toString();
                conversation.updatedTime = new Date().getTime();

                // This changes the adapter's selectedUsers list in place, since usersToAdd is that
                // same list.
                addCurrentUserIfNeeded(usersToAdd);
                conversation.setMembers(usersToAdd);
            }

            activity.finish();

            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.putExtra("chatDetails", conversation);
            activity.startActivity(intent);
        }
    }

    /**
     * Puts the signed-in user first: picking user B alone, with no existing chat, gives members
     * [current user, B]; nothing is added if that user is already selected.
     */
    private void addCurrentUserIfNeeded(ArrayList<User> usersToAdd) {
        SessionManager session = SessionManager.INSTANCE;
        if (!usersToAdd.contains(session.getCachedUser())) {
            usersToAdd.add(0, session.getCachedUser());
        }
    }
}
