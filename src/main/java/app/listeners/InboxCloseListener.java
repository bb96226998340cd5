/*
 * Finishes InboxActivity when the attached view is clicked, closing the inbox and returning to the
 * activity below it.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.InboxActivity;

public class InboxCloseListener implements View.OnClickListener {

    public final InboxActivity activity;

    public InboxCloseListener(InboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
