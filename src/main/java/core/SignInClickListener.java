package core;

import android.app.Activity;
import android.view.View;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.SignInActivity;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.session.SessionManager;

/**
 * Signs in with the typed email (stored lower-cased at sign-up) and password. On success the
 * signed-in user replaces the session's user, the local data is reset and the screen closes; an
 * error is shown in an alert.
 */
public class SignInClickListener implements View.OnClickListener {

    private final SignInActivity activity;
    private final Activity context;

    public SignInClickListener(SignInActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ProgressOverlay.showOverlayAsync(context);
        String email = activity.emailInput.getText().toString().trim().toLowerCase();
        ParseUser.logInInBackground(email, activity.passwordInput.getText().toString(), new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                ProgressOverlay.hideOverlayForActivity(context);
                if (e != null) {
                    DialogFactory.createAlertDialog(context, "Error", e.getLocalizedMessage());
                    return;
                }
                SessionManager.INSTANCE.cacheUserModel();
                SessionManager.INSTANCE.onSignedIn();
                SessionManager.INSTANCE.clearUserData();
                activity.finish();
            }
        });
    }
}
