package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Same action as CommentsOptionClickListener and AddCommentClickListener: each opens the comments.
 */
public class ViewAllCommentsClickListener implements View.OnClickListener {

    public final NoteActivity activity;
    // Parent activity to process the comments

    public ViewAllCommentsClickListener(final NoteActivity activity) {
        // Sets the reference of the current note screen
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openComments();
        // Redirects to open up comments display
    }
}
