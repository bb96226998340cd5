/*
 * Click listener whose only effect is to dismiss the dialog given at construction.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import android.app.Activity;

public class DismissDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    public DismissDialogListener(Activity activity, Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
