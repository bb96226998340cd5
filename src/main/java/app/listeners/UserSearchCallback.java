package app.listeners;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.CommentsActivity;

import java.util.List;

import app.model.User;

/**
 * Adds the found users, other than the current user, to the mention list.
 */
public class UserSearchCallback implements FindCallback<ParseUser> {
    public final CommentsActivity activity;

    public UserSearchCallback(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(List<ParseUser> objects, ParseException throwable) {
        // This cast assumes the Parse query returned ParseUser objects.
        List<ParseUser> users = (List<ParseUser>)objects;
        ParseException e = (ParseException)throwable;
        // On error nothing is added and no message is shown.
        if (e == null) {
            for (ParseUser user : users) {
                // The signed-in user never appears as a mention choice.
                if (!user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    // do not add if the user has already been included in the list
                    if (!activity.containsUser(user.getObjectId())) {
                        User userItem = new User(user);
                        activity.mentionUsers.add(userItem);
                    } // if list does not contain user

                } // if user is not the current user
            } //for each user in the returned list
        } // if no error
    }
}
