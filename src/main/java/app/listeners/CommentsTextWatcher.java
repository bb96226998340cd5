/*
 * Reacts to each edit of the comment input. It recolours the send label, accent when any text is
 * present and muted when the input is empty, and passes the new text to the mention check. The
 * CommentsActivity supplies the views and helper, while the plain Activity only serves as the
 * styling context.
 */
package app.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalvolio.rhymersblock.Activities.CommentsActivity;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class CommentsTextWatcher implements TextWatcher {
    public final CommentsActivity commentsActivity;
    public final Activity activity;

    public CommentsTextWatcher(CommentsActivity activityRef, Activity a) {
        commentsActivity = activityRef;
        activity = a;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // highlight the send button while there is text
        boolean enabled = s.length() > 0;
        // Styling runs on every change, including a deletion back to empty text.
        ViewStyler.getInstance().styleTextViewColor(commentsActivity.sendText,
                enabled ? ThemeSettings.getTheme().accentColor : ThemeSettings.getTheme().mutedColor,
                ThemeSettings.getTheme().fontFamily, ThemeSettings.getTheme().fontWeight, activity);
        commentsActivity.suggestionHelper.checkMentionQuery(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing here, onTextChanged is sufficient
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

}
