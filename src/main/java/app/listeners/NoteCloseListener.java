/*
 * Forwards each click on its view to the note screen's toggleRespect method. It does not finish
 * the screen itself.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

public class NoteCloseListener implements View.OnClickListener {

    private NoteActivity activity;

    public NoteCloseListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRespect();
    }
}
