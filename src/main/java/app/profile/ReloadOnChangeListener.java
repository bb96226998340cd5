/*
 * Endless-scroll callback that ignores the page number and item count it receives and simply asks
 * the fragment to loadBlocks.
 */
package app.profile;

import app.ui.lists.EndlessScrollAdapter;

public class ReloadOnChangeListener implements EndlessScrollAdapter.LoadMoreListener {

    public final BlockFragment fragment;

    public ReloadOnChangeListener(BlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int currentPage, int totalItemsCount) {
        fragment.loadBlocks();
    }

}
