/*
 * Finishes the writer search screen when its view is clicked, returning to the screen that opened
 * it.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class SearchWritersCloseListener implements View.OnClickListener {

    private final SearchWritersActivity activity;

    public SearchWritersCloseListener(SearchWritersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
