/*
 * Feeds the endless-scroll list on a user's profile: each load-more request calls the static
 * loadRhymes for that profile screen and ignores both load counts.
 */
package app.listeners;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import app.ui.lists.EndlessScrollAdapter;

public class OtherUserCallback implements EndlessScrollAdapter.LoadMoreListener  {
    public final OtherUserActivity otherUserActivity;

    public OtherUserCallback(OtherUserActivity otherUserActivity) {
        this.otherUserActivity = otherUserActivity;
    }

    @Override
    public void onLoadMore(int nextLoadCount, int prevLoadCount) {
        OtherUserActivity.loadRhymes(otherUserActivity);
    }
}
