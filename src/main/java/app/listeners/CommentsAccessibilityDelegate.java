/*
 * Re-runs the comments screen's mention check on the whole input text whenever the host view
 * reports a text selection change, so moving the cursor alone also updates suggestions.
 */
package app.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.zalvolio.rhymersblock.Activities.CommentsActivity;

public class CommentsAccessibilityDelegate extends View.AccessibilityDelegate {
    public final CommentsActivity commentsActivity;

    public CommentsAccessibilityDelegate(CommentsActivity activityRef) {
        super();
        commentsActivity = activityRef;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The default dispatch runs first, so the event is still sent as usual.
        super.sendAccessibilityEvent(host, eventType);
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            commentsActivity.suggestionHelper.checkMentionQuery(commentsActivity.commentInput.getText());
        }
    }
}
