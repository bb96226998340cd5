/*
 * Opens the profile of one user, fixed at construction, from the group admin screen; each click
 * launches OtherUserActivity with false as the third argument.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import app.model.User;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class OpenUserProfileClickListener implements View.OnClickListener {

    private final Activity context;
    private final User user;

    public OpenUserProfileClickListener(GroupConversationAdminActivity groupConversationAdminActivity, Activity context, User user) {

        this.context = context;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        OtherUserActivity.launch(context, user, false);
    }
}
