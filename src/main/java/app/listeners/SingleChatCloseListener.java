/*
 * Finishes SingleChatActivity when the attached view is clicked, leaving the chat screen and
 * returning to the activity beneath it.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

public class SingleChatCloseListener implements View.OnClickListener {

    public final SingleChatActivity activity;

    public SingleChatCloseListener(SingleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
