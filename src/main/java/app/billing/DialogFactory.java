/*
 * Builds the app's dialogs, shows each one at once and returns it, so the caller can look up views
 * in its layout and attach listeners. Each variant drops the title bar, sets a content layout and
 * passes the window to DialogWindowUtil with a background color, a width and a height. The delete
 * and logout variants use a full-screen theme with a translucent backdrop over the whole window.
 * The attachment and profile-tools variants sit at the bottom edge at full width.
 */
package app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalvolio.rhymersblock.R;

import app.listeners.DialogWindowUtil;

public class DialogFactory {

    public static Dialog createAddFolderDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_folder);

        // Full width but only as tall as the layout, on a transparent background, and dismissable
        // both by back and by tapping outside.
        DialogWindowUtil.setupDialogWindow(dialog.getWindow(), new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent)), dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }


    public static Dialog createDeleteNoteDialog(Activity activity) {

        // The full-screen theme plus MATCH_PARENT on both axes makes the translucent color cover
        // the whole screen behind the layout.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogWindowUtil.setupDialogWindow(dialog.getWindow(), new ColorDrawable(activity.getResources().getColor(R.color.colorDialogTransclucent)), dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_delete_note);
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }

    public static Dialog createAlertDialog(Context mContext, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        // A null listener is enough because AlertDialog buttons dismiss the dialog on click by
        // themselves.
        alertDialogBuilder.setPositiveButton("Ok", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    public static Dialog createLogoutDialog(Activity activity) {

        // Same setup as the delete dialog, with the logout layout instead.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogWindowUtil.setupDialogWindow(dialog.getWindow(), new ColorDrawable(activity.getResources().getColor(R.color.colorDialogTransclucent)), dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_logout);
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }


    public static Dialog createAttachmentDialog(Activity activity) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_attachment);
        // Gravity bottom with zero margins pins the window to the screen's bottom edge. These
        // attributes are edited before the window is passed on with full width and wrap-content
        // height.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.verticalMargin = 0;
        wmlp.horizontalMargin = 0;

        DialogWindowUtil.setupDialogWindow(dialog.getWindow(),new ColorDrawable(activity.getResources().getColor(R.color.colorDialogTransclucent)),dialog,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    public static Dialog createProfileToolsDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_profile_tools);
        // Same bottom-anchored setup as the attachment dialog, with the profile-tools layout.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.verticalMargin = 0;
        wmlp.horizontalMargin = 0;

        DialogWindowUtil.setupDialogWindow(dialog.getWindow(),new ColorDrawable(activity.getResources().getColor(R.color.colorDialogTransclucent)),dialog,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }
}
