/*
 * Completes sign-in after the user record is refetched: it hides the overlay, caches the user
 * model and marks the session signed in. Outside profile editing it clears session data, closes
 * the sign-up screen and, one second later, runs DelayedStartRunnable to announce the sign-up.
 */
package app.listeners;

import android.os.Handler;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;

import app.billing.ProgressOverlay;
import app.session.SessionManager;

public class UserFetchCallback implements GetCallback<ParseObject> {
    public final SignUpActivity signUpActivity;
    public UserFetchCallback(SignUpActivity activity) {
        signUpActivity = activity;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        ParseObject po = (ParseObject) object;
        final ParseException ex = (ParseException)e;

        ProgressOverlay.hideOverlayForActivity(signUpActivity);
        SessionManager.INSTANCE.cacheUserModel();
        SessionManager.INSTANCE.onSignedIn();
        if (!signUpActivity.isEditingProfile) {
            // reset session data
            SessionManager.INSTANCE.clearUserData();
            signUpActivity.finish();
            // new Handler() binds to the calling thread's looper. The 1000 ms delay means the
            // announcement runs after finish() has been called.
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedStartRunnable(this), 1000);
        }

    }
}
