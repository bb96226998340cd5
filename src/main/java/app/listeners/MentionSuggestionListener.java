/*
 * Inserts a chosen user as a mention into the chat message box, at the '@' that starts the word
 * before the cursor. It then hides the suggestion list.
 */
package app.listeners;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import app.model.User;
import app.ui.lists.MentionListAdapter;

public class MentionSuggestionListener implements MentionListAdapter.UserSelectListener {

    private final SingleChatActivity activity;

    public MentionSuggestionListener(SingleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserSelected(User item) {
        int start = activity.sendMessageEdit.getSelectionStart();
        // Scans left from the cursor and stops at whitespace or the start of the text. For
        // example, "hi @jo" with the cursor at 6 finds '@' at index 3 and passes p = 4; if
        // whitespace comes first, nothing is inserted.
        for (int p = start; p >= 1; p--){
            char c = activity.sendMessageEdit.getText().charAt(p - 1);
            if(Character.isWhitespace(c)) {
                break;
            }
            else if(c == '@') {
                activity.mentionHelper.insertMention(activity.sendMessageEdit.getText(), p, item);
                break;
            }
        }
        // Always hide after a selection
        activity.mentionHelper.filterSuggestions(null);
    }
}
