package app.listeners;

import android.app.Activity;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.User;

/**
 * Opens the profile of the first member of the direct conversation, the one its row names.
 */
public class OpenFirstUserListener implements View.OnClickListener {

    public final DirectConversationInfoActivity infoActivity;
    // Holds a reference to the DirectConversationInfoActivity which holds the conversation data

    public final Activity context;
    // The Context needed to start a new Activity

    public OpenFirstUserListener(DirectConversationInfoActivity infoActivity, Activity context) {
        this.infoActivity = infoActivity;
        // Store the parent Activity to easily grab the active conversation members
        this.context = context;
        // Store the context so we can launch the Profile Activity
    }

    @Override
    public void onClick(View v) {
        // This requires at least one member, because get(0) throws on an empty list. The
        // element must also be a User, or the cast fails.
        User user = (User) infoActivity.conversation.members.get(0);
        // Get the first member in this conversation
        OtherUserActivity.launch(context, user, false);
        // Open the profile screen of that member
    }
}
