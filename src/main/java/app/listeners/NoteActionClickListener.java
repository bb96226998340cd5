/*
 * On click, calls openComments on the note activity held since construction.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Click listener for the Note screen.
 */
public class NoteActionClickListener implements View.OnClickListener {

    private final NoteActivity activity;

    public NoteActionClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openComments();
    }
}
