package listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

import app.billing.ResultCallback;

/**
 * Keeps the direct conversation's notification setting in step with its switch, where checked
 * means notifications are on.
 */
public class NotificationsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DirectConversationInfoActivity activity;
    public final Activity context;

    public NotificationsToggleListener(DirectConversationInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a switch that disagrees with the stored flag sends a request.
        if (isChecked == activity.conversation.notificationsDisabled) {
            DirectConversationInfoActivity.setConversationOptions(context, activity.conversation, null, !isChecked, null, null, null, new ResultCallback() {
                @Override
                public void onResult(Object result, Exception error) {
                    activity.populateViews();
                }
            });
        }
    }
}
