/*
 * Flips the session-wide rhyme highlighting flag on click. It then has the note screen update its
 * eye icon and save its content under the new setting.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

import app.session.SessionManager;

public class NoteToggleListener implements View.OnClickListener {

    private NoteActivity activity;

    public NoteToggleListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SessionManager.INSTANCE.setRhymeHighlighting(!SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        activity.updateEyeIcon();
        activity.saveContent(false, true);
    }
}
