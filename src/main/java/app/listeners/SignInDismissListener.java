/*
 * Click listener that closes a dialog opened over the sign-in screen, such as the forgot-password
 * form; nothing else changes.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignInActivity;

public class SignInDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public SignInDismissListener(SignInActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
