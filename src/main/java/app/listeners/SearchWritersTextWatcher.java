/*
 * Restarts the writer search on every text change by resetting the adapter's load state and
 * reloading. The before and after hooks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class SearchWritersTextWatcher implements TextWatcher {

    private final SearchWritersActivity activity;

    public SearchWritersTextWatcher(SearchWritersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Once the input changes, clear out and restart the request
        activity.writersAdapter.setLoadState(0);
        // Runs on every change with no delay, so typing "abc" one key at a time starts three
        // loads.
        activity.loadWriters(activity.writersAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
