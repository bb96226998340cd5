/*
 * Pull-to-refresh handler for the messages screen. It starts a sync and clears the spinner at
 * once; the fragment reloads on sync notifications, not here.
 */
package app.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.session.SyncManager;

public class MessagesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MessagesFragment fragment;
    public MessagesRefreshListener(MessagesFragment frag) {
        fragment = frag;
    }
    @Override
    public void onRefresh() {
        SyncManager.getInstance().startSync();
        fragment.refreshLayout.setRefreshing(false);
    }
}
