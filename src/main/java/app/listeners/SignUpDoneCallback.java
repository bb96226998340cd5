/*
 * Finishes a sign-up attempt. The overlay is hidden and a failure shows the exception's localized
 * message. On success the overlay is shown again while the current user is refetched, and
 * UserFetchCallback handles the rest.
 */
package app.listeners;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;

public class SignUpDoneCallback implements SignUpCallback {
    public final SignUpActivity signUpActivity;
    public final SignUpActivity activity;
    public SignUpDoneCallback(SignUpActivity activity, SignUpActivity parentActivity) {
        signUpActivity = activity;
        this.activity = parentActivity;
    }
    @Override
    public void done(ParseException e) {
        ParseException ex = (ParseException) e;
        ProgressOverlay.hideOverlayForActivity(signUpActivity);
        if (ex != null) {
            DialogFactory.createAlertDialog(activity, "Error", ex.getLocalizedMessage());
        } else {
            // This second overlay covers the fetch; UserFetchCallback hides it when the fetch
            // returns.
            ProgressOverlay.showOverlayAsync(signUpActivity);
            // Reload user properties
            ParseUser.getCurrentUser().fetchInBackground(new UserFetchCallback(signUpActivity));
        }
    }
}
