/*
 * Pull-to-refresh handler that calls the adapter's setLoadState with 0 and then reloads
 * notifications through the fragment.
 */
package app.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NotificationsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NotificationsFragment fragment;
    public NotificationsRefreshListener(NotificationsFragment frag) {
        fragment = frag;
    }
    @Override
    public void onRefresh() {
        fragment.adapter.setLoadState(0);
        fragment.loadNotifications();
    }
}
