/*
 * Loads more writers when the endless list asks for them. The page number and item count it
 * receives are not used here.
 */
package app.listeners;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

import app.ui.lists.EndlessScrollAdapter;

public class SearchWritersPageListener implements EndlessScrollAdapter.LoadMoreListener {

    private final SearchWritersActivity activity;

    public SearchWritersPageListener(SearchWritersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        activity.loadWriters(activity.writersAdapter);
    }
}
