/*
 * Closes the blocked-users screen when the attached view is clicked, by finishing the
 * BlockedListActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.BlockedListActivity;

public class CloseBlockedListClickListener implements View.OnClickListener {

    public final BlockedListActivity blockedListActivity;
    public CloseBlockedListClickListener(BlockedListActivity activity) {
        blockedListActivity = activity;
    }

    @Override
    public void onClick(View v) {
        blockedListActivity.finish();
    }
}
