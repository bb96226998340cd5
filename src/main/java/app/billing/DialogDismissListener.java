package app.billing;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the dialog. The cancel listener argument is neither stored nor used.
 */
public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(DialogCancelListener dialogCancelListener, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
