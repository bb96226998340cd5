/*
 * Handles the result of fetching the other user of a direct conversation. It removes the progress
 * overlay, then either records the fetched user in the session's block list and confirms with an
 * alert, or shows an error alert.
 */
package app.listeners;

import android.app.Activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.session.SessionManager;

public class BlockUserCallback implements GetCallback<ParseUser> {

    private final DirectConversationInfoActivity activity;
    private final Activity context;

    public BlockUserCallback(DirectConversationInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void done(ParseUser parseObject, ParseException throwable) {
        ParseUser user = (ParseUser) parseObject;
        ParseException e = (ParseException) throwable;
        // Hidden first on both paths, closing the overlay that BlockUserConfirmListener showed
        // before starting the fetch.
        ProgressOverlay.hideOverlayForActivity(activity);

        if (e == null) {
            DialogFactory.createAlertDialog(context, "User successfully added to Block list.", null);
            // The block is recorded only when the fetch succeeded, so a failed fetch leaves the
            // block list unchanged.
            SessionManager.INSTANCE.blockUser(user);
        } else {
            DialogFactory.createAlertDialog(context, "Error blocking user. Please try again.", null);
        }
    }
}
