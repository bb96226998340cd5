/*
 * Runs a note query in the background and passes the outcome to a NotesCallback: an error goes to
 * onFailure and results go to onSuccess. When a list of known notes is given, the results are
 * reordered to follow that list.
 */
package app.billing;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteQueryRunner implements NoteQueries.Marker {

    public final NoteQueries.NotesCallback listener;

    public NoteQueryRunner(NoteQueries.NotesCallback listener) {
        this.listener = listener;
    }

    /**
     * Each result must hold a "note" pointer, and results are matched to knownNotes by that
     * pointer's object id. Example: knownNotes [A, B, C] with results for C and A gives [result
     * for A, result for C]. B has no result, so it is dropped, and a result whose note is not in
     * knownNotes is dropped too. If two results point to the same note, the later one in the
     * result list wins the map slot.
     */
    public void findNotes(final ParseQuery<ParseObject> query, final List<ParseObject> knownNotes) {
        if (query != null) {
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> result, ParseException e) {
                    List<ParseObject> returnedList = (List<ParseObject>)result;
                    if (e != null) {
                        listener.onFailure(e);
                    } else {
                        if (knownNotes != null && knownNotes.size() > 0) {
                            HashMap<String, ParseObject> pubNoteMap = new HashMap<>();
                            for(ParseObject pubNote : returnedList) {
                                pubNoteMap.put(((ParseObject)pubNote.get("note")).getObjectId(), pubNote);
                            }

                            List<ParseObject> orderedPubList = new ArrayList<>();
                            for(ParseObject note : knownNotes) {
                                ParseObject pubNote = pubNoteMap.get(note.getObjectId());
                                if (pubNote != null) orderedPubList.add(pubNote);
                            }
                            listener.onSuccess(orderedPubList);
                        } else {
                            listener.onSuccess((List<ParseObject>) returnedList);
                        }
                    }
                }
            });
        } else {
            // A null query is what the find callbacks pass after an error; it fails at once,
            // without a network call.
            listener.onFailure(new Exception("Could not load query"));
        }
    }
}
