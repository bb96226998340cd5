/*
 * Forwards a tap to the owning NotesAdapter's folderListener as onNoteClicked, passing the
 * position stored on the note given at construction.
 */
package app.ui.lists;

import android.view.View;

import app.model.Note;

public class BlockUserClickListener implements View.OnClickListener {
    public final NotesAdapter owner;
    public final Note item;

    public BlockUserClickListener(NotesAdapter owner, Note item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.owner.folderListener.onNoteClicked(this.item.position);
    }
}
