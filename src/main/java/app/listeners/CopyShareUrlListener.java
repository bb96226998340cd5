/*
 * Copies the current note's share URL to the clipboard when its view is clicked, then confirms
 * with a short toast. The note is read from the rhyme editor screen on every click, so the URL
 * always matches the note being edited at that moment.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.model.Note;

public class CopyShareUrlListener implements View.OnClickListener {

    public final AddNewRhymeActivity activity;
    // Reference to the Add New Rhyme Activity so the clipboard service and URL can be accessed

    public CopyShareUrlListener(AddNewRhymeActivity activity) {
        this.activity = activity;
        // Assigns the activity reference
    }

    @Override
    public void onClick(View v) {
        Note aNote = activity.getNote();
        // Any missing piece ends the click silently: a null, non-public or unsaved note, or one
        // without a URL, puts nothing on the clipboard and shows no toast.
        if (aNote == null || !aNote.isPublic || aNote.objectId == null || aNote.getUrl() == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("RB Share URL", aNote.getUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity.getApplicationContext(), "Copied Share URL to Clipboard!", Toast.LENGTH_SHORT).show();
    }
}
