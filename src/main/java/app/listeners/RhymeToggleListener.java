package app.listeners;

import android.widget.CompoundButton;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.session.SessionManager;

public class RhymeToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final AddNewRhymeActivity addRhymeActivity;

    public RhymeToggleListener(AddNewRhymeActivity addNewRhymeActivity) {
        // Stores a reference to the AddNewRhymeActivity so UI can be refreshed.
        this.addRhymeActivity = addNewRhymeActivity;
    }

    /**
     * While the editor is hidden, the switch can change position without the preference changing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Called when user toggles on/off the rhyme highlighting switch.
        if (!addRhymeActivity.menuTools.isShown()) {
            // Will not react if the editor is not visibly shown.
            return;
        }

        // The new value is the inverse of the stored preference; the checked state b is never
        // read.
        SessionManager.INSTANCE.setRhymeHighlighting(!SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        // Toggles the current rhyme highlighting preference of user.
        addRhymeActivity.updateEyeIcon();
        // Updates the eye icon so user can see whether highlights are visible or not.
        addRhymeActivity.refreshEditorText(false, true);
        // Refreshes the editor text.
    }
}
