/*
 * Click handler for the edit-folder dialog that renames the folder the host fragment currently
 * shows. An empty name puts an error on the input and leaves the dialog open. Otherwise the folder
 * is renamed and saved locally, a sync is started, and the dialog closes before the host reloads
 * its contents.
 */
package app.profile;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.listeners.EditTextUtils;
import app.model.Folder;
import app.session.SyncManager;
import app.util.DataHelper;

import java.util.Calendar;

public class EditFolderClickListener implements View.OnClickListener {
    public final RhymeListFragment host;
    public final EditText nameInput;
    public final Dialog dialog;

    public EditFolderClickListener (RhymeListFragment host, EditText nameInput, Dialog dialog) {
        this.host = host;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (EditTextUtils.isEmpty(nameInput)) {
            nameInput.requestFocus();
            nameInput.setError("Please enter a valid folder name");
        } else {
            Folder folder = DataHelper.findFolderByGuid(host.currentFolder);
            folder.name = nameInput.getText().toString();
            folder.modifiedTime = Calendar.getInstance().getTimeInMillis();
            // A new modified time plus the dirty flag mark the folder as changed for the sync
            // started next.
            folder.dirty = true;
            DataHelper.saveFolder(folder);
            SyncManager.getInstance().startSync();
            Toast.makeText(host.getContext(), "Successfully edited folder",
                    Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            host.loadFolderContents();
        }
    }
}
