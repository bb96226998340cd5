/*
 * Handles a tap that loads a note's social data: it closes the tools menu, records the current
 * note on the shared AppState2 singleton and starts a network-only query for the note's NoteSocial
 * rows. The results go to RefreshCheckCallback, which gets the same state object and a callback
 * that refreshes the lock icon.
 */
package app.listeners;

import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import app.billing.AppState2;
import app.billing.ProgressOverlay;
import app.billing.RefreshCheckCallback;
import app.billing.ResultCallback;
import app.model.Note;

public class AddNewRhymeNoteSocialListener implements View.OnClickListener {
    public final AddNewRhymeActivity activity;

    public AddNewRhymeNoteSocialListener(AddNewRhymeActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        // hide the tools menu
        activity.toggleToolsMenu();

        // AppState2 is created on first use, so the fields written below land on one shared
        // instance.
        if (AppState2.instance == null) {
            AppState2.instance = new AppState2();
        }
        AppState2 appState = AppState2.instance;
        Note note = activity.getNote();
        // A missing note stops here, after the menu is closed but before the overlay is shown.
        if (note == null) {
            return;
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                activity.updateLockIcon();
            }
        };
        ProgressOverlay.showOverlayAsync(activity);
        appState.profile = note;
        appState.promoted = false;
        appState.promotionCount = 0;
        // look up the social entries of this note
        ParseQuery<ParseObject> query = ParseQuery.getQuery("NoteSocial");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("note", appState.profile.getParseObject());
        query.findInBackground(new RefreshCheckCallback(appState, activity, resultCallback));
    }
}
