/*
 * Receives the query result for the blocked-user list and fills BlockedListActivity from it, or
 * shows an alert and closes that activity when the query fails.
 */
package app.listeners;

import android.app.Activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.BlockedListActivity;

import java.util.List;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.model.User;

public class BlockedListLoadCallback implements FindCallback<ParseObject> {
    public final BlockedListActivity blockedListActivity;
    public final Activity activity;
    public BlockedListLoadCallback(BlockedListActivity activity, Activity parentActivity) {
        blockedListActivity = activity;
        this.activity = parentActivity;
    }

    @Override
    public void done(List<ParseObject> list, ParseException e) {
        final List<ParseObject> blockedUsersList = (List<ParseObject>) list;
        final ParseException ex = (ParseException) e;

        // The progress overlay is hidden before either branch, so it comes down whether the query
        // succeeded or failed.
        ProgressOverlay.hideOverlayForActivity(activity);
        if (ex != null) {
            // There was an error
            DialogFactory.createAlertDialog(activity, "Error", "Couldn't load blocked list. Please try again.");
            blockedListActivity.finish();
        } else {
            for (ParseObject obj : blockedUsersList) {
                // Each row holds the blocked account under the "blocked" key; it is wrapped in the
                // app's User model and appended to whatever blockedUserList already holds.
                ParseUser user = obj.getParseUser("blocked");
                User u = new User(user);

                blockedListActivity.blockedUserList.add(u);
            }

            // The adapter is pointed at the same list object, so notifyDataSetChanged redraws with
            // every appended user.
            blockedListActivity.blockedUsersAdapter.blockedUsers = blockedListActivity.blockedUserList;
            blockedListActivity.blockedUsersAdapter.notifyDataSetChanged();
        }
    }
}
