package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.model.Note;

public class ShareTextListener implements View.OnClickListener {

    public final AddNewRhymeActivity activity;

    public ShareTextListener(AddNewRhymeActivity activity) {
        // assigns the passed AddNewRhymeActivity instance to this listener
        this.activity = activity;
    }

    /**
     * A note with no objectId or null text is not shared, and the click does nothing. Empty text
     * still passes.
     */
    @Override
    public void onClick(View v) {
        // Triggered when share button is clicked, initiating external share sheet
        Note aNote = activity.getNote();
        // Pulls current note object from parent activity
        if (aNote != null && aNote.objectId != null && aNote.text != null) {
            // Ensures note has an id and contains text before attempting to share
            Intent sendIntent = new Intent();
            // Initialize a new empty Intent
            sendIntent.setAction(Intent.ACTION_SEND);
            // configures Intent to be an ACTION_SEND request, prompting user to pick a receiving app
            sendIntent.putExtra(Intent.EXTRA_TEXT, aNote.text);
            // Bundles the raw note text as the payload for the share action
            sendIntent.setType("text/plain");
            // Specifies the data type for share sheet to properly filter target applications

            Intent shareIntent = Intent.createChooser(sendIntent, null);
            // Creates system chooser dialog to display installed apps which can handle a plain text share intent
            activity.startActivity(shareIntent);
            // Launches the chooser so user can pick preferred target app
        }
    }
}
