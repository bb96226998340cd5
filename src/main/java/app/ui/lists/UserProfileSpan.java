/*
 * Underlined clickable span that opens the profile of a username mentioned in a chat message. A
 * tap asks Parse for that username over the network, for at most one result, while a progress
 * overlay covers the activity. The callback removes the overlay, then either launches
 * OtherUserActivity with the user it found or shows a short toast on error.
 */
package app.ui.lists;

import android.app.Activity;
import android.text.TextPaint;
import android.widget.Toast;
import android.text.style.ClickableSpan;
import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.billing.ProgressOverlay;
import app.model.User;

/**
 * Represents a link to the user profile
 */

public class UserProfileSpan extends ClickableSpan {
    public final ChatMessageAdapter owner;
    public final String username;

    // pass in the adapter and the username
    public UserProfileSpan(ChatMessageAdapter owner, String user){
        this.owner = owner;
        this.username = user;
    }

    @Override
    public void onClick(View widget) {
        // search for the user and show their profile
        final ParseQuery<ParseUser> query = ParseUser.getQuery();
        // NETWORK_ONLY makes each tap query the server rather than a cache.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.setLimit(1);
        query.whereEqualTo("username",username);

        // owner.context must be an Activity for the overlay, the launch and the toast.
        ProgressOverlay.showOverlayAsync((Activity)owner.context);
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException exception) {
                // Hidden before the branch, so the overlay goes away on both success and failure.
                ProgressOverlay.hideOverlayForActivity((Activity)owner.context);
                // check if we found an object
                if (exception == null) {
                    // launch the user activity
                    User u = new User(object);
                    OtherUserActivity.launch((Activity)owner.context, u,false);
                } else {
                    Toast.makeText((Activity)owner.context, "Could not load profile", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }

}
