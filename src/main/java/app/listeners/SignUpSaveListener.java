/*
 * Handles the result of a Parse save during sign-up. The overlay is hidden first. On success it is
 * shown again while the current ParseUser is fetched in the background with a UserFetchCallback;
 * on failure an alert shows the exception's localized message.
 */
package app.listeners;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;

public class SignUpSaveListener implements SaveCallback {

    public final SignUpActivity activity;
    public final SignUpActivity signUpActivity;

    public SignUpSaveListener(SignUpActivity activity, SignUpActivity signUpActivity) {
        this.activity = activity;
        this.signUpActivity = signUpActivity;
    }

    @Override
    public void done(ParseException throwable) {
        ParseException e = (ParseException)throwable;
        // Hiding before branching means the error path never leaves the overlay up, while the
        // success path shows it again for the fetch that follows.
        ProgressOverlay.hideOverlayForActivity(activity);

        if (e == null) {
            // account successfully created
            // fetch from server and continue from there
            final SignUpActivity activity = this.activity;
            ProgressOverlay.showOverlayAsync(activity);

            ParseUser user = ParseUser.getCurrentUser();
            user.fetchInBackground(new UserFetchCallback(activity));
        } else {
            // save failure
            String errorMessage = e.getLocalizedMessage();
            DialogFactory.createAlertDialog(this.signUpActivity, "Error", errorMessage);
        } // end else
    }
}
