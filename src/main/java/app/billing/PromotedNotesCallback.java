/*
 * Takes the result of a query for promotion records, collects the note each record points to, and
 * runs a second query for those notes through NoteQueryRunner. Passing the same list as knownNotes
 * makes the notes come back in promotion-record order. On error it passes a null query, so the
 * runner reports failure. The listener must be a NoteQueryRunner; the cast fails otherwise.
 */
package app.billing;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class PromotedNotesCallback implements FindCallback<ParseObject> {

    public final int skip;
    public final NoteQueries.Marker listener;

    public PromotedNotesCallback(int skip, NoteQueries.Marker listener) {
        this.skip = skip;
        this.listener = listener;
    }

    @Override
    public void done(List<ParseObject> promotedList, ParseException e) {
        if (e == null) {
            // Iterate over promoted notes
            List<ParseObject> promotedNotesList = new ArrayList<ParseObject>();
            // Each record's "note" value is added as is, so the list order is the order the
            // promotion query returned.
            for(ParseObject promotedNote : promotedList) {
                promotedNotesList.add((ParseObject)promotedNote.get("note"));
            }
            // The first query already skipped the earlier pages, so this one starts at 0.
            ParseQuery<ParseObject> pieceQuery = NoteQueries.buildNoteQuery(0, null, promotedNotesList, null);
            ((NoteQueryRunner)this.listener).findNotes(pieceQuery, promotedNotesList);
        } else {
            ((NoteQueryRunner)this.listener).findNotes(null, null);
        }
    }
}
