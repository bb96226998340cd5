/*
 * Routes a click to the note activity's onBackPressed, so an on-screen back control does what the
 * system back key does.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

public class NoteBackClickListener implements View.OnClickListener {

    private final NoteActivity activity;

    public NoteBackClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
