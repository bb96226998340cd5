/*
 * Handles pull-to-refresh on the other-user profile. The adapter's load state is set to 0, then
 * OtherUserActivity.loadRhymes runs again for the same activity.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class OtherUserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final OtherUserActivity activity;

    public OtherUserRefreshListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // reset and reload rhymes
        activity.profileAdapter.setLoadState(0);
        OtherUserActivity.loadRhymes(activity);
    }
}
