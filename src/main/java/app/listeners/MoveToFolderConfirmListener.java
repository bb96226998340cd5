/*
 * Carries out the move chosen on the move-to-folder screen. It sets the selected folder as the new
 * parent of either the source note or the source folder, marks that item dirty with a fresh
 * modified time, saves it locally and starts a sync. It then returns RESULT_OK and closes the
 * screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalvolio.rhymersblock.Activities.MoveToFolderActivity;

import java.util.Calendar;

import app.database.NoteDataManager;
import app.model.Folder;
import app.model.Note;
import app.session.SyncManager;
import app.util.DataHelper;

/**
 * Action to move a note or folder to another location
 */
public class MoveToFolderConfirmListener implements View.OnClickListener {

    private MoveToFolderActivity activity;

    public MoveToFolderConfirmListener(MoveToFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no folder selected, the click does nothing and the screen stays open.
        if(activity.selectedView == null) {
            return;
        }
        // Maps the tapped row view to its folder guid. The destination folder object is used only
        // for its name in the toast.
        String folderGuid = activity.viewFolderKeys.get(activity.selectedView);
        Folder destinationFolder = DataHelper.findFolderByGuid(folderGuid);
        Intent result = new Intent();
        // isRootSource means a note is being moved; otherwise sourceFolder holds the guid of the
        // folder to move.
        if (activity.isRootSource) {
            Note n = NoteDataManager.getNoteById(activity.sourceNoteId);
            n.setFolderGuid(folderGuid);
            n.setModifiedTimeMillis(Calendar.getInstance().getTimeInMillis());
            n.setDirty(true);
            NoteDataManager.saveNote(n);
            SyncManager.getInstance().startSync();
            Toast.makeText(activity.getApplicationContext(), "Moved note to folder " + destinationFolder.getName(), Toast.LENGTH_SHORT).show();
            // Only a note move puts the destination guid in the result, under "result"; a folder
            // move returns an empty intent.
            result.putExtra("result", activity.viewFolderKeys.get(activity.selectedView));
        }
        else {
            // We're moving a folder
            Folder selected = DataHelper.findFolderByGuid(activity.sourceFolder);
            selected.setParentFolderGuid(activity.viewFolderKeys.get(activity.selectedView));
            selected.setModifiedTime(Calendar.getInstance().getTimeInMillis());
            selected.setDirty(true);
            DataHelper.saveFolder(selected);
            SyncManager.getInstance().startSync();
            Toast.makeText(activity.getApplicationContext(), "Moved folder " + selected.getName() + " to folder " + destinationFolder.getName(), Toast.LENGTH_SHORT ).show();
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
