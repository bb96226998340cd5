/*
 * Opens the info screen for the current chat. It picks the group admin screen or the direct
 * conversation info screen by member count, and passes the chat details under the "conversation"
 * extra either way.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

public class ChatInfoClickListener implements View.OnClickListener {

    private final SingleChatActivity activity;

    public ChatInfoClickListener(SingleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // More than two members counts as a group. For example, 3 members opens the admin screen,
        // while 2 members opens the direct info screen.
        boolean isGroupChat = activity.chatDetails.getMemberIds().size() > 2;
        if(isGroupChat) {
            Intent intent = new Intent(activity, GroupConversationAdminActivity.class);
            intent.putExtra("conversation", activity.chatDetails);
            activity.startActivity(intent);
        }
        else {
            Intent intent = new Intent(activity, DirectConversationInfoActivity.class);
            intent.putExtra("conversation", activity.chatDetails);
            activity.startActivity(intent);
        }
    }
}
