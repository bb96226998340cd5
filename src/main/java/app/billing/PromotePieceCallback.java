/*
 * Handles the server's reply to a promote request. It hides the progress overlay and reports the
 * outcome in an alert. On success it also consumes the "promote1" purchase, marks the current
 * piece public and locked, saves it and starts a sync. In both cases it then dismisses the promote
 * dialog and calls the result callback with two nulls, so that callback cannot tell success from
 * failure.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import app.database.NoteDataManager;
import app.session.SyncManager;

public class PromotePieceCallback implements FunctionCallback<Object> {

    public final AppState pieceHolder;
    public final Activity activity;
    public final Dialog dialog;
    public final ResultCallback callback;

    public PromotePieceCallback(AppState pieceHolder, Activity activity, Dialog dialog, ResultCallback callback) {
        this.pieceHolder = pieceHolder;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void done(Object result, ParseException pe) {
        ProgressOverlay.hideOverlayForActivity(this.activity);
        if (pe  != null) {
            DialogFactory.createAlertDialog(this.activity, "Error", "There was an error promoting your piece. Please try again later.");
        } else {
            DialogFactory.createAlertDialog(this.activity, "Success", "You have successfully promoted your piece! This will be featured on the Block for 7 days.");
            // The purchase is consumed only after the server accepted the promotion, so a failed
            // call leaves it unconsumed.
            BillingManager.getInstance().consume("promote1");
            this.pieceHolder.current.isPublic = true;
            this.pieceHolder.current.locked = true;
            NoteDataManager.saveNote(this.pieceHolder.current);
            SyncManager.getInstance().startSync();
        }
        this.dialog.dismiss();
        this.callback.onResult(null, null);
    }
}
