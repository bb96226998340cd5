package app.listeners;

import com.zalvolio.rhymersblock.Activities.CommentsActivity;

import app.model.User;
import app.ui.lists.MentionListAdapter;

/**
 * Replaces the partial mention before the cursor with the user picked from the list.
 */
public class MentionPickerCallback implements MentionListAdapter.UserSelectListener {
    public final CommentsActivity activity;

    public MentionPickerCallback(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserSelected(User user) {
        // insert user selected into the message
        // find the sequence starting at the @ preceding the cursor
        int position = activity.commentEditText.getSelectionStart();
        // The scan walks back from the cursor and stops at whitespace or at the start of the text.
        // With no selection (-1) the loop never runs.
        for (int i = position; i >= 1; i--) {
            char currCharacter = activity.commentEditText.getText().charAt(i - 1);
            if (Character.isWhitespace(currCharacter)) {
                // exited the sequence without finding an @
                break;
            } else if (currCharacter == '@') {
                // replace mention name with user name
                activity.mentionHelper.insertMention(activity.commentEditText.getText(), i, user);
                break;
            }
        }
        // The query is cleared even when no '@' was found.
        activity.mentionHelper.filterSuggestions(null);
    }
}
