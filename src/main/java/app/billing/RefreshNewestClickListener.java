/*
 * On click, if the shared state has a profile note, shows a progress overlay and calls the
 * refreshNewest cloud function in the background with parameters built from that state. The
 * callback receives the state, activity, dialog and listener so it can finish the flow.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.parse.ParseCloud;

public class RefreshNewestClickListener implements View.OnClickListener {

    public final AppState2 state;
    public final Activity activity;
    public final Dialog dialog;
    public final ResultCallback listener;

    public RefreshNewestClickListener(AppState2 state, Activity activity, Dialog dialog, ResultCallback listener) {
        this.state = state;
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // With no profile note the click does nothing: no overlay and no call.
        if (state.profile != null) {
            ProgressOverlay.showOverlayAsync(activity);

            ParseCloud.callFunctionInBackground(
                    "refreshNewest",
                    new RefreshParams(state),
                    new PieceRefreshCallback(state, activity, dialog, listener));
        }
    }

}
