/*
 * Appends the tapped suggestion to AddNewRhymeActivity's editor and moves the cursor to the end.
 * While the adapter's highlighted flag is true, the tap does nothing.
 */
package app.ui.lists;

import android.text.TextUtils;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

public class WordSuggestionClickListener implements View.OnClickListener {
    public final String word;
    public final WordSuggestionsAdapter adapter;

    public WordSuggestionClickListener(WordSuggestionsAdapter adapter, String word) {
        this.adapter = adapter;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.highlighted) {
            AddNewRhymeActivity activity = adapter.listener.getActivity();
            String text = activity.contentEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                activity.contentEditText.setText(word + " ");
            } else {
                // Append the word, avoiding a doubled space after a trailing newline
                String updated = Character.isWhitespace(text.charAt(text.length() - 1))
                        ? (text.endsWith("\n ") ? text.substring(0, text.length() - 1) : text) + word + " "
                        : text + " " + word + " ";
                activity.contentEditText.setText(updated);
            }
            LinedEditText editor = activity.contentEditText;
            // The cursor goes to the end because setText leaves the selection at the start.
            editor.setSelection(editor.getText().length());
        }
    }
}
