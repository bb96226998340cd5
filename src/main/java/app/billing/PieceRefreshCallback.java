/*
 * Finishes a Parse function call that refreshes a piece: the progress overlay is hidden and an
 * error or success alert is shown. On success it uses up one refresh1 unit unless the AppState2 is
 * promoted, then marks the profile Note public and locked, saves it and starts a sync.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import app.database.NoteDataManager;
import app.model.Note;
import app.session.SyncManager;

public class PieceRefreshCallback implements FunctionCallback<Object> {

    public final AppState2 refreshHost;
    public final Activity activity;
    public final Dialog dialog;
    public final ResultCallback callback;

    public PieceRefreshCallback(AppState2 refreshHost, Activity activity, Dialog dialog, ResultCallback callback) {
        this.refreshHost = refreshHost;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void done(Object object, ParseException error) {
        ProgressOverlay.hideOverlayForActivity(activity);
        if(error != null){
            DialogFactory.createAlertDialog(activity, "Error", "There was an error refreshing your piece. Please try again later.");
        } else{
            DialogFactory.createAlertDialog(activity, "Success", "You have successfully refreshed your piece! You can find it on the top of the Newest feed on The Block.");
            // Promoted pieces skip the consume; otherwise consume floors at 0, so a missing count
            // stays 0.
            if (!refreshHost.promoted) {
                BillingManager billingManager = BillingManager.getInstance();
                BillingManager current = BillingManager.instance;
                billingManager.consume("refresh1");
            }
            Note note = refreshHost.profile;
            note.isPublic = true;
            note.locked = true;
            NoteDataManager.saveNote(note);
            SyncManager.getInstance().startSync();
        }
        // Runs on both paths, so the dialog always closes and the callback always gets null for
        // both arguments.
        dialog.dismiss();
        callback.onResult(null, null);
    }
}
