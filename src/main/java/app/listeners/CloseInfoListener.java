package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

/**
 * Close button of the direct conversation info screen.
 */
public class CloseInfoListener implements View.OnClickListener {

    public final DirectConversationInfoActivity activity;
    // Holds direct reference to the main Activity, so this close icon can finish it.

    public CloseInfoListener(DirectConversationInfoActivity activity) {
        this.activity = activity;
        // Save parent Activity reference.
    }

    @Override
    public void onClick(View v) {
        // Only this info screen ends; no result is set for the caller.
        activity.finish();
        // Closes the Info screen.
    }
}
