/*
 * Handles the first lookup of the refresh flow for the note in the shared AppState2. On error it
 * hides the overlay and shows an error alert. With a non-empty result it queries Refresh rows for
 * the current user, and for this device when an Android ID exists, passing them with the
 * "refresh1" consumable count to RefreshCountCallback. With an empty or null result it hides the
 * overlay and offers to make the piece public through PublishSuccessCallback. Those later
 * callbacks read this object's fields, which carry the state, activity and final callback.
 */
package app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Global.RBApplication;

import java.util.ArrayList;
import java.util.List;

public class RefreshCheckCallback implements FindCallback<ParseObject> {

    public final AppState2 refreshState;
    public final Activity activity;
    public final ResultCallback callback;

    public RefreshCheckCallback(AppState2 AppState, Activity activity, ResultCallback callback) {
        this.refreshState = AppState;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void done(List<ParseObject> items, ParseException e) {

        if (e != null) {
            // handle error and show modal
            ProgressOverlay.hideOverlayForActivity(activity);
            DialogFactory.createAlertDialog(activity, "Error", "Unable to load Refresh data. Please try again later.");
        } else if (items != null && items.size() > 0) {
            // count all existing refresh
            ParseQuery<ParseObject> validQuery = ParseQuery.getQuery("Refresh");
            validQuery.whereEqualTo("user", ParseUser.getCurrentUser());
            String androidId = Settings.Secure.getString(RBApplication.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Refresh");
                query2.whereEqualTo("deviceIdentifier", androidId);
                List<ParseQuery<ParseObject>> queries = new ArrayList<>();
                queries.add(validQuery);
                queries.add(query2);
                // A row matches if either the user or the device matches, so refreshes used under
                // another account on this device count too.
                validQuery = ParseQuery.or(queries);
            }

            // determine the current number of refresh available
            int refreshCount = BillingManager.getInstance()
                    .getConsumableCount("refresh1");
            // The overlay stays up in this branch; RefreshCountCallback hides it when this query
            // returns.
            validQuery.findInBackground(new RefreshCountCallback(this, refreshCount));
        } else {
            // no refresh exist. Show dialog asking about makepublic
            ProgressOverlay.hideOverlayForActivity(activity);
            Activity activity = this.activity;
            PublishSuccessCallback publish = new PublishSuccessCallback(this);

            AlertDialog.Builder a_builder = new AlertDialog.Builder(activity);
            a_builder.setTitle("Refresh");
            // Yes hands PublishSuccessCallback to ResultClickListener; Cancel has no listener, so
            // it only closes the dialog.
            a_builder.setMessage("The Refresh feature allows you to send your piece to the top of the 'Newest' feed on The Block. It appears your piece has never been published to The Block before.\n\nWould you like to make your work public?")
                    .setPositiveButton("Yes", new ResultClickListener(publish))
                    .setNegativeButton("Cancel", null);
            AlertDialog alert = a_builder.create();
            alert.show();
        }
    }
}
