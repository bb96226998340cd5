/*
 * Sends a password-reset request for the typed email through Parse. A click closes the form dialog
 * and shows a progress overlay; the callback hides the overlay and reports the result in an alert
 * dialog.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.zalvolio.rhymersblock.Activities.SignInActivity;

public class PasswordResetClickListener implements View.OnClickListener {

    private final Activity context;
    private final EditText emailInput;
    private final Dialog dialog;

    public PasswordResetClickListener(SignInActivity activity, Dialog dialog, Activity context, EditText emailInput) {

        this.dialog = dialog;
        this.context = context;
        this.emailInput = emailInput;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        ProgressOverlay.showOverlayAsync(context);

        // The text is read at click time and sent as typed, with no trimming.
        ParseUser.requestPasswordResetInBackground(emailInput.getText().toString(), new RequestPasswordResetCallback() {
            public void done(ParseException parseError) {
                ParseException e = (ParseException) parseError;

                // Hidden before either alert is created, so the overlay does not stay up behind a
                // result dialog.
                ProgressOverlay.hideOverlayForActivity(context);

                if (e == null) {
                    DialogFactory.createAlertDialog(context, "Success", "You should receive a forgot password email in your inbox shortly.");
                    return;
                }

                // Any error, whatever its code, gets the same generic message.
                DialogFactory.createAlertDialog(context, "Error", "Unable to reset your password, please try again later.");
                return;
            }
        });
    }
}
