/*
 * Keeps a group conversation's notification setting in step with a switch, where checked means
 * notifications on. On a change, the new disabled flag goes to the shared setConversationOptions
 * helper, and the admin screen redraws when the callback runs, whether or not it carries an
 * exception.
 */
package app.listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import app.billing.ResultCallback;

public class GroupConversationNotificationsListener implements CompoundButton.OnCheckedChangeListener {
    public final GroupConversationAdminActivity groupActivity;

    public final Activity activity;

    public GroupConversationNotificationsListener(GroupConversationAdminActivity activityRef, Activity a) {
        groupActivity = activityRef;
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A request is sent only when the switch disagrees with the stored flag. For example,
        // checked while notificationsDisabled is true sends false; a change that already matches
        // sends nothing.
        if( isChecked == groupActivity.conversation.notificationsDisabled ) {
            DirectConversationInfoActivity.setConversationOptions(
                    activity, groupActivity.conversation,
                    null, !isChecked, null, null, null,
                    new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception exception) {
                            groupActivity.updateViews();
                        }
                    });
        }
    }
}
