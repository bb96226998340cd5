package app.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

/**
 * Uses accessibility selection events to learn when the cursor in the message box moves.
 */
public class ChatAccessibilityDelegate extends View.AccessibilityDelegate {

    public final SingleChatActivity chatActivity;
    // Reference to the Activity so the mention helper can be reached

    public ChatAccessibilityDelegate(SingleChatActivity chatActivity) {
        this.chatActivity = chatActivity;
        // Stores the activity locally
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // This event also fires when the caret moves without an edit, so the mention helper
        // rereads the whole text on every cursor move.
        super.sendAccessibilityEvent(host, eventType);
        // Let the super class do the normal accessibility handling first
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            // Only run this when the text selection or cursor of the edit box changed
            chatActivity.mentionHelper.checkMentionQuery(chatActivity.sendMessageEdit.getText());
            // Pass the current input text to the mention helper
        }
    }
}
