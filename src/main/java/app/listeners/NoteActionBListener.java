package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Same action as NoteActionAListener and NoteActionCListener: each opens the comments.
 */
public class NoteActionBListener implements View.OnClickListener {

    public final NoteActivity activity;
    // Parent activity reference so it can take action

    public NoteActionBListener(final NoteActivity activity) {
        // Saves the reference of the current note screen
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openComments();
        // Notifies the activity to display the comments
    }
}
