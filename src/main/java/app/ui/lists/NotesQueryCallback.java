/*
 * Handles a Parse query whose rows each point to a note and a social object, adding the public
 * notes to the caller's list and map and their social models to the owning adapter. It then gives
 * the list and map to the adapter, rebuilds its promoted id set and calls setNotes.
 */
package app.ui.lists;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.model.Note;
import app.model.NoteSocialModel;

public class NotesQueryCallback implements FindCallback<ParseObject> {
    public final PromotedNotesAdapter owner;
    public final ArrayList notes;
    public final HashMap noteIds;

    public NotesQueryCallback(PromotedNotesAdapter owner, ArrayList notes, HashMap noteIds) {
        this.owner = owner;
        this.notes = notes;
        this.noteIds = noteIds;
    }

    @Override
    public void done(List<ParseObject> noteRattings, ParseException error) {
        if (error != null) {
            // On error the adapter's promoted state is left as it was and setNotes is not called.
            error.printStackTrace();
        } else {
            if(noteRattings!=null&&noteRattings.size()>0){
                for (ParseObject row : noteRattings) {
                    ParseObject pNote = row.getParseObject("note");
                    ParseObject pSocial = row.getParseObject("social");
                    Note note = new Note(-1, pNote);
                    //show if not private
                    if(note.isPublic){
                        notes.add(note);
                        // Maps the note's object id to this query row's object id.
                        noteIds.put(note.objectId, row.getObjectId());

                        NoteSocialModel noteSocialModel = new NoteSocialModel(pSocial);
                        owner.socials.put(note.objectId, noteSocialModel);
                    }
                }
            }

            owner.promotedNotes = notes;
            owner.promotionIdsByNote = noteIds;

            owner.promotedNoteIds = new HashSet<String>();
            // Built from the whole notes list, so entries the caller added before the query count
            // too.
            for(Note n: (ArrayList<Note>) notes){
                owner.promotedNoteIds.add(n.objectId);
            }
            // The page may have come first; it is shown again with the promotions in place.
            owner.setNotes(owner.notes);
        }
    }
}
