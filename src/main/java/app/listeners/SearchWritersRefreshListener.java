/*
 * On pull-to-refresh, sets the writers adapter's load state to 0 and reloads writers through the
 * search screen. This is the same reset-and-load pair that the search text watcher uses.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class SearchWritersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final SearchWritersActivity activity;

    public SearchWritersRefreshListener(SearchWritersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.writersAdapter.setLoadState(0);
        activity.loadWriters(activity.writersAdapter);
    }
}
