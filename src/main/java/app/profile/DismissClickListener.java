/*
 * Click handler that only closes the dialog it was given; the host fragment passed to its
 * constructor is not kept.
 */
package app.profile;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public DismissClickListener (RhymeListFragment host, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
