/*
 * Reports a search suggestion's level to the navigation listener on tap, using the position
 * captured when the row was bound.
 */
package app.ui.lists;

import android.view.View;

public class SearchResultClickListener implements View.OnClickListener {
    public final int position;
    public final SearchSuggestionAdapter adapter;

    public SearchResultClickListener(SearchSuggestionAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onNoteClicked(adapter.suggestions.get(position).level);
    }
}
