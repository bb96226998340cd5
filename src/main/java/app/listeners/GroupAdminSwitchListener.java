/*
 * Turns a switch on the group admin screen into a read-receipt setting, where checked means
 * receipts on. When the switch state differs from the conversation's stored flag, it sends the new
 * value through DirectConversationInfoActivity.setConversationOptions and refreshes the admin
 * views once the callback runs.
 */
package app.listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;

import app.billing.ResultCallback;

public class GroupAdminSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final GroupConversationAdminActivity adminActivity;
    public final Activity activity;

    public GroupAdminSwitchListener(GroupConversationAdminActivity adminActivity, Activity activity) {
        this.adminActivity = adminActivity;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
        // Example: readReceiptsDisabled is true and the switch is turned on, so true == true and
        // !isChecked (false) is sent. When isChecked differs from the flag, the setting already
        // matches and no call is made.
        if (isChecked == adminActivity.conversation.readReceiptsDisabled) {
            // update chat read receipt setting

            DirectConversationInfoActivity.setConversationOptions(activity, adminActivity.conversation, null, null, !isChecked, null, null, new ResultCallback() {
                @Override
                public void onResult(Object object, Exception exception) {
                    // reload the view
                    adminActivity.updateViews();

                } // end onResult
            });
        }


    }
}
