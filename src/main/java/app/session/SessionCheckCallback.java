/*
 * Reacts to re-fetching the current user: success reruns SessionManager.onSignedIn, while either
 * of the two checked error codes signs the user out and shows an alert. Any other error is
 * ignored.
 */
package app.session;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;

import app.billing.DialogFactory;

public class SessionCheckCallback implements GetCallback<ParseUser> {
    public final SessionManager session;

    public SessionCheckCallback(SessionManager session) {
        this.session = session;
    }

    @Override
    public void done(ParseUser parseUser, ParseException parseException) {
        if (parseException == null) {
            session.onSignedIn();
        } else if (parseException.getCode() == 209 || parseException.getCode() == 206 ||
                    parseException.getCode() == 209 || parseException.getCode() == 206) {
            session.signOut();
            // Sign-out has already run, so a failure to show the dialog is only printed and does
            // not undo it.
            try {
                DialogFactory.createAlertDialog(MainActivity.instance, "Session Expired", "You have been signed out.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
