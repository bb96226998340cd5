/*
 * Receives the fetched profile user for OtherUserActivity and wraps it in a User stored on the
 * activity. It then calls the header binding and rhyme loading helpers.
 */
package app.listeners;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.User;

public class OtherUserFetchCallback implements GetCallback<ParseUser> {

    public final OtherUserActivity activity;

    public OtherUserFetchCallback(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseUser object, ParseException throwable) {
        ParseUser user = (ParseUser)object;
        ParseException e = (ParseException)throwable;
        // On an error or a null user nothing happens: no message is shown and the profile stays as
        // it was.
        if (user != null && e == null) {
            User profileUser = new User(user);
            activity.profileUser = profileUser;

            OtherUserActivity.bindProfileHeader(activity);
            OtherUserActivity.loadRhymes(activity);
        } // if callback returned successfully
    }
}
