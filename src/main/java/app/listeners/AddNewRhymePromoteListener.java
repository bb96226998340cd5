/*
 * Starts the promotion check for the note being edited. After closing the tools menu it records
 * the note on the shared AppState singleton. If there is a note, it resets the state fields and
 * queries the server for that note's Promote rows from the past week, passing the results to
 * PromotionDialogCallback with a callback bound to this activity.
 */
package app.listeners;

import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import app.billing.AppState;
import app.billing.ProgressOverlay;
import app.billing.PromotionDialogCallback;
import app.model.Note;

import java.util.Date;

public class AddNewRhymePromoteListener implements View.OnClickListener {
    public final AddNewRhymeActivity activity;

    public AddNewRhymePromoteListener(AddNewRhymeActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        // hide the tools menu
        activity.toggleToolsMenu();
        if (AppState.instance == null) {
            AppState.instance = new AppState();
        }
        AppState appState = AppState.instance;
        Note note = activity.getNote();
        AddNewRhymePromotionCallback promotionCallback = new AddNewRhymePromotionCallback(activity);
        // current is set even when the note is null; in that case nothing else happens, not even
        // the overlay.
        appState.current = note;
        if (note != null) {
            ProgressOverlay.showOverlayAsync(activity);
            appState.version = 0;
            appState.enabled = false;
            appState.label = null;
            // look up promotions of this note from the last 7 days
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Promote");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo("note", appState.current.getParseObject());
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, so the cutoff is the current time minus
            // exactly one week.
            query.whereGreaterThan("whenPromoted", new Date(System.currentTimeMillis() - 604800000L));
            query.findInBackground(new PromotionDialogCallback(appState, activity, promotionCallback));
        }
    }
}
