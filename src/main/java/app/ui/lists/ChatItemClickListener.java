package app.ui.lists;

import android.view.View;

import app.model.Chat;

/**
 * Opens the tapped chat. The chat is looked up through holder.getAdapterPosition() when the click happens, not at
 * bind time.
 */
public class ChatItemClickListener implements View.OnClickListener {
    public final ChatsAdapter.ChatViewHolder holder;
    public final ChatsAdapter adapter;

    public ChatItemClickListener(ChatsAdapter adapter, ChatsAdapter.ChatViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Chat chat = this.adapter.chats.get(holder.getAdapterPosition());
        // The host (MessagesFragment's listener) opens the chat.
        this.adapter.host.onChatSelected(chat);
    }
}
