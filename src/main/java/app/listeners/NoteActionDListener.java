package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Unlike the A to C listeners, this one toggles respect instead of opening the comments.
 */
public class NoteActionDListener implements View.OnClickListener  {

    public final NoteActivity activity;
    public NoteActionDListener(final NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Defers the respect toggle to the activity
        activity.toggleRespect();
    }
}
