package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

/**
 * Deletes the direct conversation on click, with no confirmation step here.
 */
public class DeleteChatListener implements View.OnClickListener {
    public final DirectConversationInfoActivity activity;

    public DeleteChatListener(DirectConversationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DirectConversationInfoActivity.deleteConversation(activity, activity.conversation);
    }
}
