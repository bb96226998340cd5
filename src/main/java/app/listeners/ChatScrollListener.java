package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

public class ChatScrollListener extends RecyclerView.OnScrollListener {

    public final SingleChatActivity chatActivity;
    // References the SingleChatActivity to interact with the UI and loading states

    public ChatScrollListener(SingleChatActivity chatActivity) {
        this.chatActivity = chatActivity;
        // Stores the chat screen locally
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Required override, nothing to do on state changes
    }

    /**
     * Nothing here resets userScrolling to false; a downward scroll only sets it.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Triggered continuously during the scroll. dy tells us the vertical pixel delta
        if (dy > 0) {
            // A positive dy means the user is moving downwards
            chatActivity.userScrolling = true;
        }

        // This runs on every scroll callback, so loadOlderMessages can be called many times while
        // the list stays at the top.
        if (recyclerView.computeVerticalScrollOffset() <= 0) {
            // The list is scrolled to the very top
            chatActivity.loadOlderMessages();
            // Tell the activity to load older messages
        }

        // A new thread starts on every scroll event at the bottom. The sendLock in
        // MarkReadRunnable makes these threads run one at a time. Once lastReadTimes is updated,
        // later runs find nothing newer and return without a server call.
        if (!recyclerView.canScrollVertically(1)) {
            // If the list cannot scroll down anymore, the newest message at the bottom is visible
            new Thread(new MarkReadRunnable(chatActivity)).start();
            // Mark the conversation as read up to the newest message
        }
    }
}
