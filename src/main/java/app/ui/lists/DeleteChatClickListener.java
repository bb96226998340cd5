/*
 * Forwards a tap to the owning NotesAdapter's folderListener as onFolderBack; it passes no item
 * data.
 */
package app.ui.lists;

import android.view.View;

public class DeleteChatClickListener implements View.OnClickListener {
    public final NotesAdapter owner;

    public DeleteChatClickListener(NotesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.folderListener.onFolderBack();
    }
}
