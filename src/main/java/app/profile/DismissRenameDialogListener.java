/*
 * Closes the rename dialog on click; the fragment argument is accepted but never stored by this
 * listener.
 */
package app.profile;

import android.app.Dialog;
import android.view.View;

public class DismissRenameDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissRenameDialogListener(RhymeListFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
