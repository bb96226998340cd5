/*
 * Drives paging for a RecyclerView: on each scroll it finds the last visible position and, when
 * fewer than five items lie past it and no load is running, advances currentPage and calls the
 * adapter's LoadMoreListener. isLoading gates requests and has to be reset with setLoading(false)
 * once a page arrives; isLastPage stops them altogether. The listener must also be an
 * EndlessScrollAdapter.ScrollListener, since it reaches the adapter through that cast.
 */
package app.billing;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.lists.EndlessScrollAdapter;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public RecyclerView.LayoutManager layoutManager;
    public int currentPage = 0;
    /**
     * Starts true, so no page is requested until setLoading(false) is first called.
     */
    public boolean isLoading = true;
    public boolean isLastPage = false;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoading(boolean bool) {
        // The adapter is refreshed only when the flag actually flips; repeating the same value
        // just reassigns it.
        boolean shouldUpdate = isLoading != bool;

        this.isLoading = bool;
        if (shouldUpdate)
            ((EndlessScrollAdapter.ScrollListener) this).adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
            int totalItemCount = this.layoutManager.getItemCount();

            int firstVisibleItem = 0;

            if (this.layoutManager instanceof StaggeredGridLayoutManager) {
                // Staggered layouts report one last position per span; the loop keeps the largest.
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) this.layoutManager).findLastVisibleItemPositions(null);
                // get maximum element within the list
                for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                    if (i == 0) {
                        firstVisibleItem = lastVisibleItemPositions[i];
                    } else if (lastVisibleItemPositions[i] > firstVisibleItem) {
                        firstVisibleItem = lastVisibleItemPositions[i];
                    }
                }
            } else if (this.layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
            } else if (this.layoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) this.layoutManager).findLastVisibleItemPosition();
            }

            if (this.isLastPage || this.isLoading) {
                return;
            }

            // Example: with 20 items, last visible 15 gives 20 > 20, so no load; 16 gives 21 > 20
            // and the next page is requested.
            if (firstVisibleItem + 5 > totalItemCount) {
                this.currentPage++;
                // Set before the listener call so later scroll events return early until the load
                // completes.
                setLoading(true);
                int finalCurrentPage = this.currentPage;
                EndlessScrollAdapter.LoadMoreListener listener = ((EndlessScrollAdapter.ScrollListener) this).adapter.loadMoreListener;
                if (listener != null)
                    listener.onLoadMore(finalCurrentPage, totalItemCount);
            }
        } catch (Exception ex) {
            // Any exception is printed and that scroll event is ignored.
            ex.printStackTrace();
        }
    }
}
