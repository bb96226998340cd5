/*
 * Pull-to-refresh handler that resets the block adapter's load state to 0 and then reloads blocks
 * through the fragment.
 */
package app.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BlockFragment fragment;

    public SwipeRefreshListener(BlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.blockAdapter.setLoadState(0);
        fragment.loadBlocks();

    }
}
