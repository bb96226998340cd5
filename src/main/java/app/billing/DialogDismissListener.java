package app.billing;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the dialog. The player argument is neither stored nor used.
 */
public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(SoundCloudPlayer player, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
