package app.listeners;

import android.content.DialogInterface;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import java.util.Calendar;

import app.database.NoteDataManager;
import app.model.Note;
import app.session.SyncManager;

/**
 * Confirms the lock toggle: makes a public note private or a private one public, saves it for the
 * next sync and closes the dialog.
 */
public class PrivacyChangeConfirmListener implements DialogInterface.OnClickListener {

    private final AddNewRhymeActivity activity;
    private final Note note;
    private final boolean wasPublic;

    public PrivacyChangeConfirmListener(AddNewRhymeActivity activity, Note note, boolean wasPublic) {
        this.activity = activity;
        this.note = note;
        this.wasPublic = wasPublic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        note.isPublic = !wasPublic;
        note.locked = true;
        note.modifiedTime = Calendar.getInstance().getTimeInMillis();
        NoteDataManager.saveNote(note);
        SyncManager.getInstance().startSync();
        activity.updateLockIcon();
        dialog.dismiss();
    }
}
