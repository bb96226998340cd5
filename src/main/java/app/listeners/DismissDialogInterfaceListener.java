/*
 * Dismisses the dialog that reports a button click, whichever button it was.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Stateless, so one shared INSTANCE serves every dialog.
 */
public final class DismissDialogInterfaceListener implements DialogInterface.OnClickListener {

    public static final DismissDialogInterfaceListener INSTANCE = new DismissDialogInterfaceListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog comes from the callback, not from stored state.
        dialog.dismiss();
    }
}
