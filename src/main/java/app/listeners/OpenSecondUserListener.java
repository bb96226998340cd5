package app.listeners;

import android.app.Activity;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.User;

/**
 * Opens the profile of the second member of the direct conversation, the one its row names.
 */
public class OpenSecondUserListener implements View.OnClickListener {

    public final DirectConversationInfoActivity infoActivity;
    // Parent reference to get access to the `conversation` object for memberships

    public final Activity context;
    // Context is needed to start the next screen

    public OpenSecondUserListener(DirectConversationInfoActivity infoActivity, Activity context) {
        this.infoActivity = infoActivity;
        // Store the main screen
        this.context = context;
        // Store the current context
    }

    @Override
    public void onClick(View v) {
        // This requires at least two members, because get(1) throws otherwise. The element
        // must also be a User, or the cast fails.
        User user = (User) infoActivity.conversation.members.get(1);
        // Grab the second member of the conversation

        OtherUserActivity.launch(context, user, false);
        // Open the profile screen of that member
    }
}
