/*
 * Confirm handler for a dialog on the new-rhyme screen: a click closes the dialog and then
 * re-tints that screen's trash icon with the accent theme color.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.billing.ViewStyler;
import app.model.ThemeSettings;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

public class AddRhymeConfirmClickListener implements View.OnClickListener {

    private final AddNewRhymeActivity activity;
    private final Dialog dialog;

    public AddRhymeConfirmClickListener(AddNewRhymeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The accent color is read at click time, so a theme change made after construction is
        // picked up.
        ViewStyler.getInstance().tintImage(activity.trashIcon, ThemeSettings.getAccentTheme().colorHex);
    }
}
