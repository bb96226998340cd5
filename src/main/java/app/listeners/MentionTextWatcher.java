/*
 * Watches the chat message field of SingleChatActivity. On each change it logs the cursor position
 * and colours the send label by whether the text has any non-whitespace. Non-blank text is also
 * handed to the mention helper to look for a mention query.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import app.billing.ViewStyler;
import app.model.ThemeSettings;

/**
 * TextWatcher that passes entered message text to the mention helper
 * and restyles the send text.
 */
public class MentionTextWatcher implements TextWatcher {

    public final SingleChatActivity activity;

    public MentionTextWatcher(SingleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("debugmentionnew", "position of cursor: " + activity.sendMessageEdit.getSelectionStart());
        // Whitespace-only text counts as empty: "  " gets the secondary colour and skips the
        // mention check, while "@a" gets the accent colour and is checked.
        if (TextUtils.isEmpty(s.toString().trim())) {
            ViewStyler.getInstance().styleTextViewColor(activity.sendMessageText, ThemeSettings.current().secondaryTextColor,
                    ThemeSettings.current().boldFont,
                    ThemeSettings.current().textSize, activity.getApplicationContext());
        } else {
            ViewStyler.getInstance().styleTextViewColor(activity.sendMessageText, ThemeSettings.current().accentColor,
                    ThemeSettings.current().boldFont,
                    ThemeSettings.current().textSize, activity.getApplicationContext());
            // The whole current text is passed, not just the range that changed.
            activity.mentionHelper.checkMentionQuery(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
