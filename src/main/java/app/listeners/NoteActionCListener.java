package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Same action as NoteActionAListener and NoteActionBListener: each opens the comments.
 */
public class NoteActionCListener implements View.OnClickListener {

    public final NoteActivity activity;
    // Parent activity to process the comments

    public NoteActionCListener(final NoteActivity activity) {
        // Sets the reference of the current note screen
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openComments();
        // Redirects to open up comments display
    }
}
