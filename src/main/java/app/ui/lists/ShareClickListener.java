/*
 * Forwards a tap to the owning NotesAdapter's folderListener as onFolderClicked, passing the guid
 * of the folder fixed at construction.
 */
package app.ui.lists;

import android.view.View;

import app.model.Folder;

public class ShareClickListener implements View.OnClickListener {
    public final NotesAdapter owner;
    public final Folder item;

    public ShareClickListener(NotesAdapter owner, Folder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.owner.folderListener.onFolderClicked(this.item.getGuid());
    }
}
