/*
 * Closes the comments screen when the attached view is tapped by finishing the activity it was
 * given.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.CommentsActivity;

public class CommentsCloseListener implements View.OnClickListener {
    public final CommentsActivity activity;

    public CommentsCloseListener(CommentsActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
