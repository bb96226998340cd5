package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Chat chat = this.adapter.chats.get(position);
        // The host (MessagesFragment's listener) opens the chat.
        this.adapter.host.onChatSelected(chat);
    }
}
