package app.ui.lists;

import android.app.Activity;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.ParseException;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.session.SessionManager;

/**
 * Handles the result of deleting the Blocked row. On success the list entry is removed; on failure
 * the list is unchanged.
 */
public class UnblockDeleteCallback implements DeleteCallback {
    public final UnblockUserClickListener owner;

    public UnblockDeleteCallback(UnblockUserClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void done(ParseException deleteException) {
        // Casting null is fine. Any non-Parse Throwable would throw ClassCastException here.
        // Runs before either outcome, so it is called on success and on failure alike.
        ProgressOverlay.hideOverlayForActivity((Activity) owner.adapter.context);
        if (deleteException == null) {
            // Removes by the index captured when the row was bound, not by user id.
            owner.adapter.blockedUsers.remove(owner.position);
            owner.adapter.notifyDataSetChanged();
            SessionManager.INSTANCE.refreshStatus();
            Toast.makeText(owner.adapter.context, "Successfully unblocked user", Toast.LENGTH_SHORT).show();
        } else {
            DialogFactory.createAlertDialog((Activity) owner.adapter.context, "Error", "Couldn't remove from Blocked list. Please try again.");
        }
    }
}
