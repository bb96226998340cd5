/*
 * Receives a page of note-social records for the other-user screen. On either outcome it clears
 * the progress overlay, the pull-to-refresh spinner and the scroll listener's loading flag. On
 * success it keeps each linked note that is public, not deleted and not owned by a blocked user,
 * adds it to the screen's list and lookup map, and refreshes the lists.
 */
package app.listeners;

import com.parse.ParseObject;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.billing.NoteQueries;
import app.billing.ProgressOverlay;
import app.model.Note;
import app.model.NoteSocialModel;
import app.session.SessionManager;

import java.util.List;
import java.util.Set;

public class OtherUserNotesListener implements NoteQueries.NotesCallback {

    private OtherUserActivity activity;

    public OtherUserNotesListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<ParseObject> objects) {
        ProgressOverlay.hideOverlayForActivity(activity);
        activity.refreshLayout.setRefreshing(false);
        activity.profileAdapter.scrollListener.setLoading(false);
        Set<String> deletedRows = SessionManager.INSTANCE.getBlockedUserIds();
        for(ParseObject n : objects) {
            NoteSocialModel model = new NoteSocialModel(n);
            ParseObject noteRelation = n.getParseObject("note");
            // Records without a linked note object are skipped.
            if (noteRelation == null) continue;
            Note note = new Note(0, noteRelation);
            if(note.isPublic() && !note.isDeleted() && !deletedRows.contains(note.getOwnerId())) {
                activity.rhymes.add(note);
                activity.rhymeLookup.put(note.getObjectId(), model);
            }
        }
        // Fewer than 20 records marks the last page and stops further loading. For example, 13
        // results end paging while 20 do not; the count is of raw records, before filtering.
        if(objects.size() < 20) {
            activity.profileAdapter.scrollListener.isLastPage = true;
        }
        activity.showNoNotes = true;
        activity.refreshLists();
    }

    @Override
    public void onFailure(Exception e) {
        ProgressOverlay.hideOverlayForActivity(activity);
        activity.refreshLayout.setRefreshing(false);
        activity.profileAdapter.scrollListener.setLoading(false);
    }
}
