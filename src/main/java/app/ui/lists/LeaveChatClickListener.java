/*
 * Forwards a tap to the owning NotesAdapter's folderListener as onAddNoteClicked; it passes no
 * item data.
 */
package app.ui.lists;

import android.view.View;

public class LeaveChatClickListener implements View.OnClickListener {
    public final NotesAdapter owner;

    public LeaveChatClickListener(NotesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.folderListener.onAddNoteClicked();
    }
}
