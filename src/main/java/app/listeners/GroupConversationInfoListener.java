/*
 * Hands the admin screen and its conversation to the static deleteConversation helper of
 * DirectConversationInfoActivity when the attached view is tapped; nothing else runs here.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;

public class GroupConversationInfoListener implements View.OnClickListener {
    public final GroupConversationAdminActivity activity;

    public GroupConversationInfoListener(GroupConversationAdminActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        DirectConversationInfoActivity.deleteConversation(activity, activity.conversation);
    }
}
