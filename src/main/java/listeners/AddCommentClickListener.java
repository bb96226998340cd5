package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Same action as CommentsOptionClickListener and ViewAllCommentsClickListener: each opens the comments.
 */
public class AddCommentClickListener implements View.OnClickListener {

    public final NoteActivity activity;
    // Parent activity reference so it can take action

    public AddCommentClickListener(final NoteActivity activity) {
        // Saves the reference of the current note screen
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openComments();
        // Notifies the activity to display the comments
    }
}
