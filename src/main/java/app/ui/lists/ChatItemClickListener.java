package app.ui.lists;

import android.content.Intent;
import android.view.View;

import app.model.Chat;
import app.profile.MessagesFragment$a;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

/**
 * Opens the tapped chat. The chat is looked up through holder.e() when the click happens, not at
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
        Chat chat = this.adapter.chats.get(holder.e());
        // The host must be a MessagesFragment$a, or the cast throws ClassCastException.
        MessagesFragment$a listener = (MessagesFragment$a) this.adapter.host;
        Intent intent = new Intent(listener.this$0.getContext(), SingleChatActivity.class);
        // This compiles only because Chat is Serializable or Parcelable.
        intent.putExtra("chatDetails", chat);
        listener.this$0.startActivity(intent);
    }
}
