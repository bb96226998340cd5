/*
 * Forwards the endless-scroll adapter's load-more event to the notifications fragment. The page
 * and count arguments are ignored, because the fragment tracks paging itself.
 */
package app.profile;

import app.ui.lists.EndlessScrollAdapter;

public class NotificationsAdapterListener implements EndlessScrollAdapter.LoadMoreListener {
    public final NotificationsFragment fragment;
    public NotificationsAdapterListener(NotificationsFragment frag) {
        fragment = frag;
    }
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        fragment.loadNotifications();
    }
}
