package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MoveToFolderActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;

import app.session.SessionManager;

/**
 * Opens the folder picker for the current note, but only for Pro users with a saved note id.
 */
public class AddToFolderListener implements View.OnClickListener {


    public final AddNewRhymeActivity activity;

    public AddToFolderListener(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The Pro check comes first, so non-Pro users see the upgrade screen even without a note
        // id.
        if (!SessionManager.INSTANCE.hasProBundle()) {
            // Only Pro users can add notes to folders
            Intent proVersionIntent = new Intent(this.activity, ProVersionActivity.class);
            this.activity.startActivity(proVersionIntent);
            return;
        }
        if (activity.noteId <= 0) {
            return; // no note id, cannot add to folder
        }
        // let the user pick a folder for the note
        Intent pickFolderIntent = new Intent(this.activity, MoveToFolderActivity.class);
        pickFolderIntent.putExtra("sourceNoteId", activity.noteId);
        // The chosen folder returns through onActivityResult under pickRequestCode.
        activity.startActivityForResult(pickFolderIntent, activity.pickRequestCode);
    }

}
