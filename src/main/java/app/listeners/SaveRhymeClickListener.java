/*
 * On click, closes AddNewRhymeActivity. If the open note is already stored (noteId above zero), it
 * first marks the note deleted and locked, stamps the current time, saves it and starts a sync.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import java.util.Calendar;

import app.database.NoteDataManager;
import app.model.Note;
import app.session.SyncManager;

public class SaveRhymeClickListener implements View.OnClickListener {

    public final AddNewRhymeActivity addRhymeActivity;

    public SaveRhymeClickListener(AddNewRhymeActivity activity) {
        addRhymeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (addRhymeActivity.noteId > 0) {
            // Delete current note
            Note note = NoteDataManager.getNoteById(addRhymeActivity.noteId);
            note.modifiedTime = Calendar.getInstance().getTimeInMillis();
            note.deleted = true;
            note.locked = true;

            // The note is saved before startSync, so the sync run sees the deleted flag; for a
            // noteId of 0 or below nothing is saved.
            NoteDataManager.saveNote(note);

            SyncManager.getInstance().startSync();

            addRhymeActivity.finish();
        }
        else {
            // Just exit window
            addRhymeActivity.finish();
        }

    }
}
