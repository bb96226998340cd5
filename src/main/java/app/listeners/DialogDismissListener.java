/*
 * Closes the dialog it was built with when the view it is attached to is clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(OtherUserActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

    }


}
