/*
 * Handles the result of a notes query for ProfileFragment. Both outcomes first hide the progress
 * overlay, stop the swipe spinner and clear the scroll listener's loading flag. On success, each
 * row's nested note is kept only if it is public, not deleted and not owned by a blocked user.
 * Kept notes are stored with their social entry by object id, and the view is refreshed.
 */
package app.profile;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.session.SessionManager;
import app.model.Note;
import app.model.NoteSocialModel;
import app.billing.NoteQueries;
import app.billing.ProgressOverlay;

public class NotesLoadCallback implements NoteQueries.NotesCallback {

    public final ProfileFragment profileFragment;

    public NotesLoadCallback(ProfileFragment fragment) {
        profileFragment = fragment;
    }

    @Override
    public void onSuccess(List<ParseObject> objects) {
        ProgressOverlay.hideOverlayForFragment(profileFragment);
        profileFragment.swipeRefresh.setRefreshing(false);
        profileFragment.adapter.scrollListener.setLoading(false);
        Set<String> blocked = SessionManager.INSTANCE.getBlockedUserIds();
        // Only page 0 resets the adapter's notes; later pages are appended.
        if (profileFragment.adapter.scrollListener.currentPage == 0) {
            profileFragment.adapter.setNotes(new ArrayList<>());
        }
        for (ParseObject obj : objects) {
            NoteSocialModel entry = new NoteSocialModel(obj);
            ParseObject n = obj.getParseObject("note");
            // Rows without a nested note are skipped and add no entry.
            if (n == null) continue;
            Note note = new Note(0, n);
            if (note.isPublic &&!note.deleted && !blocked.contains(note.ownerId)) {
                profileFragment.notes.add(note);
                profileFragment.entriesById.put(note.objectId, entry);
            }
        }
        // A page shorter than 20 rows is treated as the last one, e.g. 12 results set isLastPage,
        // while exactly 20 leave it unchanged.
        if (objects.size() < 20) {
            profileFragment.adapter.scrollListener.isLastPage = true;
        }
        profileFragment.hasLoaded = true;
        profileFragment.refreshNotesView();
    }

    @Override
    public void onFailure(Exception exception) {
        // On failure the loading indicators are cleared, but existing notes and hasLoaded are left
        // as they were.
        ProgressOverlay.hideOverlayForFragment(profileFragment);
        profileFragment.swipeRefresh.setRefreshing(false);
        profileFragment.adapter.scrollListener.setLoading(false);
    }
}
