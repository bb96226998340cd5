/*
 * Click handler that dismisses its dialog and then asks the SoundCloudPlayer owner to show its URL
 * dialog, passing true.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissAndConfirmClickListener implements View.OnClickListener {

    public final SoundCloudPlayer owner;
    public final Dialog dialog;

    public DismissAndConfirmClickListener(SoundCloudPlayer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.showUrlDialog(true);
    }
}
