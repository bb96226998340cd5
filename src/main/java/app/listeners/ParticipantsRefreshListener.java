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
        // The filter is set to 0 before the reload, so the reload uses it instead of the earlier
        // filter.
        activity.participantsAdapter.setFilter(0);
        activity.loadParticipants(activity.participantsAdapter);
    }
}
