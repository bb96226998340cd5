/*
 * Finishes the move-to-folder screen without setting a result, so the caller gets a cancelled
 * result and nothing is moved.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.MoveToFolderActivity;

public class MoveToFolderCloseListener implements View.OnClickListener {

    private MoveToFolderActivity activity;

    public MoveToFolderCloseListener(MoveToFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
