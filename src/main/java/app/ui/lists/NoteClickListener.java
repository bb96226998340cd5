/*
 * Handles a click on one promoted note by looking up its social data in the owning adapter's map
 * by object id and passing both to the adapter's listener.
 */
package app.ui.lists;

import android.view.View;

import app.model.Note;
import app.model.NoteSocialModel;

public class NoteClickListener implements View.OnClickListener {
    public final PromotedNotesAdapter owner;
    public final Note note;

    public NoteClickListener(PromotedNotesAdapter owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        NoteSocialModel noteSocialModel = owner.socials.get(note.objectId);
        owner.listener.onItemClick(note, noteSocialModel);
    }
}
