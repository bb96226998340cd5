package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;

public class ParticipantsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final AddParticipantsToChatActivity activity;

    public ParticipantsRefreshListener(AddParticipantsToChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The page is set to 0 before the reload, so the list starts over from the first page.
        activity.participantsAdapter.setLoadState(0);
        activity.loadParticipants(activity.participantsAdapter);
    }
}
