package app.profile;

import android.app.Dialog;
import android.view.View;

import app.database.NoteDataManager;
import app.model.Folder;
import app.model.Note;
import app.model.RootFolder;
import app.session.SyncManager;
import app.util.DataHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Soft-deletes a folder, then moves its direct subfolders and notes to the root folder before
 * starting a sync.
 */
public class DeleteFolderClickListener implements View.OnClickListener {
    public final RhymeListFragment host;
    public final String folderId;
    public final Dialog dialog;

    public DeleteFolderClickListener (RhymeListFragment host, String fId, Dialog dialog) {
        this.host = host;
        this.folderId = fId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // first, mark the folder as deleted
        Folder folder = DataHelper.findFolderByGuid(folderId);
        // The folder is flagged deleted and dirty rather than removed, so the sync can carry the
        // deletion.
        folder.deleted = true;
        folder.dirty = true;
        folder.modifiedTime = Calendar.getInstance().getTimeInMillis();
        DataHelper.updateFolder(folder);

        // second, find any folder contained in the folder being deleted
        // and move those to the root folder
        List<Folder> allFolders = DataHelper.getActiveFolders();
        for (Folder fd : allFolders) {
            // Only direct children move to the root. Deeper descendants keep their current parent.
            if (folderId.equals(fd.getParentId())) {
                RootFolder.getInstance();
                fd.parentFolderId = "__ROOT_FOLDER__";
                fd.dirty = true;
                DataHelper.updateFolder(fd);
            }
        }

        // third, find any note in the folder being deleted
        // and move those to the root folder
        List<Note> allNotes = NoteDataManager.getAllNotes();
        for (Note n : allNotes) {
            if (folderId.equals(n.folderId)) {
                RootFolder.getInstance();
                n.folderId = "__ROOT_FOLDER__";
                // Notes moved out of the deleted folder are also set to locked.
                n.locked = true;
                NoteDataManager.saveNote(n);
            }
        }
        SyncManager.getInstance().startSync();
        dialog.dismiss();
        // Re-init the root folder before reloading contents, since the moved items now belong to
        // it.
        host.initRootFolder();
        host.loadFolderContents();
    }
}
