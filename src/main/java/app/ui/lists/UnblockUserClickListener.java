/*
 * Performs an unblock once it is confirmed. It shows a progress overlay, then queries the
 * "Blocked" class for a row whose user is the current user and whose blocked pointer matches the
 * chosen user. The first match is deleted in the background, and UnblockDeleteCallback hides the
 * overlay and removes the list entry at the stored position. On a query error or no match, the
 * overlay is hidden here and an error dialog is shown. The confirmation dialog is dismissed as
 * soon as the query starts, not when it finishes.
 */
package app.ui.lists;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.model.User;

public class UnblockUserClickListener implements View.OnClickListener {
    public final BlockedUsersAdapter adapter;
    public final User blockedUser;
    public final int position;
    public final Dialog dialog;

    public UnblockUserClickListener(BlockedUsersAdapter adapter, User blockedUser, int position, Dialog dialog) {
        this.adapter = adapter;
        this.blockedUser = blockedUser;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ProgressOverlay.showOverlayAsync((Activity) adapter.context);
        // A ParseUser with only its objectId set serves as the pointer value for the equality
        // constraint.
        ParseUser blocked = new ParseUser();
        blocked.setObjectId(blockedUser.objectId);

        ParseQuery query = ParseQuery.getQuery("Blocked");
        // NETWORK_ONLY makes the result come from the server, not from a cached query result.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("blocked", blocked);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rowObjects, ParseException e) {
                // e is checked first, so rowObjects is not dereferenced on error. This branch must
                // hide the overlay itself because no delete callback will run.
                if (((ParseException) e) != null || rowObjects.isEmpty()) {
                    ProgressOverlay.hideOverlayForActivity((Activity) adapter.context);
                    DialogFactory.createAlertDialog((Activity) adapter.context, "Error", "Couldn't remove from Blocked list. Please try again.");
                } else {
                    // Only the first matching row is deleted; any further matching rows stay.
                    ParseObject rowObject = rowObjects.get(0);
                    rowObject.deleteInBackground(new UnblockDeleteCallback(UnblockUserClickListener.this));
                }
            }
        });
        // Runs right after the query is scheduled, so the dialog closes while the overlay shows
        // progress.
        dialog.dismiss();
    }
}
