package app.profile;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog it was given; it keeps no other state.
 */
public class DismissDialogListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener2(SettingsFragment host, Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Сработает при клике на View
     *
     * @param v View на который мы вызвали клик слушателя
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
