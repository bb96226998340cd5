/*
 * On click, asks the server to promote the current piece by calling the cloud function
 * "setNotePromoted" with parameters built by NoteIdParams. A progress overlay is shown while the
 * call runs; PromotePieceCallback hides it and handles the reply.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;

public class PromoteClickListener implements View.OnClickListener {

    public final AppState pieceHolder;
    public final Activity activity;
    public final Dialog dialog;
    public final ResultCallback callback;

    public PromoteClickListener(AppState pieceHolder, Activity activity, Dialog dialog, ResultCallback callback) {
        this.pieceHolder = pieceHolder;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        AppState pieceHolder = this.pieceHolder;
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        ResultCallback callback = this.callback;

        // With no current piece nothing happens: no overlay appears and the dialog stays open,
        // because only PromotePieceCallback dismisses it.
        if (pieceHolder.current != null) {
            ProgressOverlay.showOverlayAsync(activity);
            HashMap<String, Object> params = new NoteIdParams(pieceHolder);
            ParseCloud.callFunctionInBackground("setNotePromoted", params, new PromotePieceCallback(pieceHolder, activity, dialog, callback));
        }
    }
}
