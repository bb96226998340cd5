/*
 * Tap handler for a notification's title that opens the notification. The tap is ignored while
 * titleText reports a selection range, so ending a text selection does not count as a tap.
 */
package app.ui.lists;

import android.view.View;

import app.model.ActivityFeedItem;

public class SelectableTextTapListener implements View.OnClickListener {

    public final NotificationAdapter owner;
    public final NotificationAdapter.NotificationHolder holder;
    public final ActivityFeedItem user;

    public SelectableTextTapListener(NotificationAdapter owner, NotificationAdapter.NotificationHolder holder, ActivityFeedItem user) {

        this.owner = owner;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View view) {

        int start = holder.titleText.getSelectionStart();
        int end = holder.titleText.getSelectionEnd();

        // The notification opens only when both getSelectionStart and getSelectionEnd are -1. Any
        // other value, including a collapsed cursor, means nothing opens.
        if (start != -1 || end != -1) {
            //is selection, return silently
        } else {
            owner.openNotification(user);
        }
    }
}
