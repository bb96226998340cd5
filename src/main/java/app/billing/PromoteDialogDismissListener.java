/*
 * Click handler that only dismisses the given dialog; the AppState argument is accepted but not
 * kept.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class PromoteDialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public PromoteDialogDismissListener(AppState pieceHolder, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
