/*
 * Clickable span for a user name inside notification text. Tapping it opens the item's triggering
 * user in OtherUserActivity.
 */
package app.ui.lists;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.ActivityFeedItem;

public class UserNameSpan extends ClickableSpan {

    public final NotificationAdapter owner;
    public final ActivityFeedItem user;

    public UserNameSpan(NotificationAdapter owner, ActivityFeedItem user) {
        super();

        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // owner.context must be an Activity, or this cast throws ClassCastException.
        OtherUserActivity.launch((Activity) owner.context, user.triggeringUser, false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // Keeps the link color from ClickableSpan but removes the underline it adds.
        ds.setUnderlineText(false);
    }
}
