/*
 * Reacts to the switch on the direct conversation info screen by saving the conversation's
 * read-receipt option, then refreshes that screen when the save reports back.
 */
package app.listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

import app.billing.ResultCallback;

public class BlockToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final DirectConversationInfoActivity activity;
    private final Activity context;

    public BlockToggleListener(DirectConversationInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked switch means receipts are on, which is the inverse of the stored disabled
        // flag. Equal values therefore mean the stored flag is out of date, and !isChecked is
        // saved; for example, checked with disabled true saves false.
        if(isChecked == activity.conversation.isReadReceiptsDisabled()) {
            DirectConversationInfoActivity.setConversationOptions(context, activity.conversation, null, null, !isChecked, null, null, new ResultCallback() {
                @Override
                public void onResult(Object result, Exception error) {
                    // Runs on success or error, so the views are redrawn from the conversation
                    // either way.
                    activity.populateViews();
                }
            });
        }
    }
}
