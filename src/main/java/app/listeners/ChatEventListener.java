/*
 * Wraps the chat screen as the message adapter's action listener, exposing it through a public
 * final field; it declares no handlers of its own.
 */
package app.listeners;

import app.ui.lists.ChatMessageAdapter;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

public class ChatEventListener implements ChatMessageAdapter.ChatActionListener {

    public final SingleChatActivity activity;

    public ChatEventListener(SingleChatActivity activity) {
        this.activity = activity;
    }
}
