package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Unlike the comment-opening listeners, this one toggles respect instead of opening the comments.
 */
public class RespectContainerClickListener implements View.OnClickListener  {

    public final NoteActivity activity;
    public RespectContainerClickListener(final NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Defers the respect toggle to the activity
        activity.toggleRespect();
    }
}
