/*
 * Parameter map holding a single entry, noteId, taken from the state's current object id.
 */
package app.billing;

import java.util.HashMap;

public class NoteIdParams extends HashMap<String, Object> {
    public NoteIdParams(AppState state) {
        put("noteId", state.current.objectId);
    }
}
