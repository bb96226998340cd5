package listeners;

import android.view.View;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Opens the comments when a previewed comment's text is tapped, unless the tap selected text or
 * hit one of its links.
 */
public class SelfCommentClickListener implements View.OnClickListener {

    public final NoteActivity activity;
    public final TextView commentText;

    public SelfCommentClickListener(NoteActivity activity, TextView commentText) {
        this.activity = activity;
        this.commentText = commentText;
    }

    @Override
    public void onClick(View v) {
        // A tap on a link span leaves a selection behind, as does selecting text.
        if (commentText.getSelectionStart() == -1 && commentText.getSelectionEnd() == -1) {
            activity.openComments();
        }
    }
}
