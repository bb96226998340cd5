/*
 * Takes the result of a user query and starts a note query built from that list and this.skip,
 * sorted newest publishedDate first. No known-notes list is passed, so results keep query order.
 * An error becomes a null query, which NoteQueryRunner reports as a failure.
 */
package app.billing;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

public class PublishedNotesCallback implements FindCallback<ParseUser> {

    public final int skip;
    public final NoteQueries.Marker listener;

    public PublishedNotesCallback(int skip, NoteQueries.Marker listener) {
        this.skip = skip;
        this.listener = listener;
    }

    @Override
    public void done(List<ParseUser> result, ParseException e) {
        // ParseUser is a ParseObject subclass, so the list is recast through a wildcard; the cast
        // copies nothing.
        List<ParseObject> nextPromotedList = (List<ParseObject>) (List<?>) result;
        if (e == null) {
            ParseQuery<ParseObject> pieceQuery = NoteQueries.buildNoteQuery(this.skip, null, null, nextPromotedList);
            pieceQuery.orderByDescending("publishedDate");
            ((NoteQueryRunner)this.listener).findNotes(pieceQuery, null);
        } else {
            ((NoteQueryRunner)this.listener).findNotes(null, null);
        }
    }
}
