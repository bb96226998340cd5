/*
 * Flips the session-wide rhyme highlighting flag when its view is clicked. It then has the rhyme
 * editor redraw its eye icon and re-render its text to match the new setting.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.session.SessionManager;

public class AddRhymeToggleListener implements View.OnClickListener {

    private AddNewRhymeActivity activity;

    public AddRhymeToggleListener(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SessionManager.INSTANCE.setRhymeHighlighting(!SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        activity.updateEyeIcon();
        activity.refreshEditorText(false, true);
    }
}
