/*
 * Bridges endless scrolling to the participant search: when the list adapter asks for more rows,
 * the activity's loadParticipants runs again with its current searchQuery.
 */
package app.listeners;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;

import app.ui.lists.EndlessScrollAdapter;

public class AddParticipantsCallback implements EndlessScrollAdapter.LoadMoreListener {
    public final AddParticipantsToChatActivity participantsActivity;

    public AddParticipantsCallback(AddParticipantsToChatActivity activity) {
        participantsActivity = activity;
    }

    /**
     * The page and totalPages arguments are ignored; only the stored query is passed on.
     */
    @Override
    public void onLoadMore(int page, int totalPages) {
        // Load more results
        participantsActivity.loadParticipants(participantsActivity.searchQuery);
    }
}
