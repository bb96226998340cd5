/*
 * Click listener that closes the group-conversation admin screen by calling finish on the activity
 * it was built with.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;

public class GroupAdminCloseClickListener implements View.OnClickListener {

    private final GroupConversationAdminActivity activity;

    public GroupAdminCloseClickListener(GroupConversationAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
