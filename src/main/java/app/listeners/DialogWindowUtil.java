/*
 * Sets a dialog window's background and size. widthDp and heightDp go straight to
 * Window.setLayout, which takes pixels or constants such as MATCH_PARENT.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class DialogWindowUtil {

    public static void setupDialogWindow(Window w, ColorDrawable bg,
                                         Dialog dialog, int widthDp, int heightDp) {
        w.setBackgroundDrawable(bg);
        dialog.getWindow().setLayout(widthDp, heightDp);
    }
}
