package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Same action as AddCommentClickListener and ViewAllCommentsClickListener: each opens the comments.
 */
public class CommentsOptionClickListener implements View.OnClickListener {

    public final NoteActivity activity;
    // Holds a reference to the NoteActivity so we can trigger the comment view

    public CommentsOptionClickListener(final NoteActivity activity) {
        // Store the Activity object
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openComments();
        // Tells the NoteActivity to reveal the comments
    }
}
