/*
 * Clicking the attached view dismisses the dialog handed to the constructor.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

/**
 * Closes the editor's share dialog.
 */
public class CloseDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    public CloseDialogListener(AddNewRhymeActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view closes the same stored dialog.
        dialog.dismiss();
    }
}
