package app.listeners;

import android.text.TextUtils;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import app.model.Message;

/**
 * Sends the typed text as a new message and empties the input field.
 */
public class SendMessageListener implements View.OnClickListener {

    public final SingleChatActivity activity;
    // Holds a direct reference to the parent SingleChatActivity

    public SendMessageListener(SingleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only zero-length input is skipped; text made only of spaces is still sent.
        if (!TextUtils.isEmpty(activity.sendMessageEdit.getText())) {
            // Check that the user actually typed something before hitting send
            final Message message = activity.createMessage(activity.sendMessageEdit.getText().toString(), null);
            // Package the text into our Message model object
            activity.sendMessage(message);
            // Tell the activity to send this message
            activity.sendMessageEdit.setText("");
            // Clear the input box for the next message
        }
    }
}
