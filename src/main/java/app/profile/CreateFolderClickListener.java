/*
 * Click handler for the create-folder confirm button. It rejects an empty name; otherwise it
 * builds a new Folder under the fragment's current folder, saves it with DataHelper and starts a
 * sync. It then closes the dialog, stores "folders" under "display" and refreshes the fragment.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.listeners.EditTextUtils;
import app.model.Folder;
import app.model.RootFolder;
import app.session.SyncManager;
import app.util.DataHelper;

import java.util.Calendar;
import java.util.UUID;

public class CreateFolderClickListener implements View.OnClickListener {

    public final RhymeListFragment fragment;
    public final EditText folderNameInput;
    public final Dialog dialog;

    public CreateFolderClickListener(RhymeListFragment fragment, EditText folderNameInput, Dialog dialog) {
        this.fragment = fragment;
        this.folderNameInput = folderNameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On an empty name nothing is saved: the error shows on the field and the dialog stays
        // open.
        if(EditTextUtils.isEmpty(folderNameInput)) {
            folderNameInput.requestFocus();
            folderNameInput.setError("Please enter a valid folder name");
        } else {
            String parentId = null;
            // A folder created at the root gets a null parent id rather than the root folder's id;
            // currentFolder is dereferenced here, so it must be set.
            if ((fragment.currentFolder.equals(RootFolder.getInstance().ROOT_FOLDER))) {
                parentId = null;
            } else {
                parentId = fragment.currentFolder;
            }
            Folder newFolder = new Folder();
            newFolder.setParentFolderId(parentId);
            newFolder.setName(folderNameInput.getText().toString());
            // A fresh random UUID becomes the guid, and the created and modified times come from
            // two separate clock reads.
            newFolder.setGuid(UUID.randomUUID().toString());
            newFolder.setCreatedTime(Calendar.getInstance().getTimeInMillis());
            newFolder.setModifiedTime(Calendar.getInstance().getTimeInMillis());
            newFolder.setDeleted(false);
            newFolder.setDirty(true);
            DataHelper.saveFolder(newFolder);
            SyncManager.getInstance().startSync();
            Toast.makeText(fragment.getContext(), "Successfully created folder", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // "display" is set before refreshContent runs, and apply() updates memory at once and
            // writes to disk later.
            SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("display", "folders");
            editor.apply();
            fragment.refreshContent();
        }
    }

}
