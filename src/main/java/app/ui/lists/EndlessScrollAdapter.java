/*
 * Base adapter for lists that load more rows as the user scrolls. On attachment it installs a
 * ScrollListener over the list's LinearLayoutManager and keeps it in scrollListener. The subclass
 * reads and sets that listener's isLoading, isLastPage and currentPage through isLoadingPosition
 * and setLoadState. While loading, the final position holds the footer built by
 * createLoadingFooter in the current theme.
 */
package app.ui.lists;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import app.billing.EndlessScrollListener;
import app.billing.ViewStyler;
import app.listeners.ColorUtils;
import app.model.ThemeSettings;

public abstract class EndlessScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public RecyclerView recyclerView;

    public EndlessScrollListener scrollListener;

    public LoadMoreListener loadMoreListener;

    @Override
    public int getItemCount() {
        // Subclasses must override this; the base version throws.
        throw null;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Installs the listener once, so reattaching the adapter does not stack scroll listeners.
        // With any other layout manager, scrollListener stays null, and isLoadingPosition and
        // setLoadState need it set.
        if (scrollListener == null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                scrollListener = new ScrollListener(linearLayoutManager);
                this.recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The adapter must be attached first, because the styling reads the context of recyclerView.
     */
    public View createLoadingFooter(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.loading_footer_item, parent,
                false);
        TextView loadingText = layout.findViewById(R.id.footer_text);
        ProgressBar progressBar = layout.findViewById(R.id.footer_progress_bar);
        loadingText.setText("Loading...");
        ViewStyler.getInstance().styleTextViewColor(loadingText,
                ThemeSettings.current().textColor, ThemeSettings.current().fontName,
                ThemeSettings.current().fontSize, this.recyclerView.getContext());
        int color = ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.current().highlightColor);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return layout;
    }

    public boolean isLoadingPosition(final int position) {
        // Example: with 20 items while loading, position 19 is the footer; when nothing is
        // loading, no position is.
        return scrollListener.isLoading && position == getItemCount() - 1;
    }

    public void setLoadState(int currentPage) {
        this.scrollListener.currentPage = currentPage;
        // Page 0 means a fresh start, so a list that had reached its last page can page again.
        if (currentPage == 0){
            this.scrollListener.isLastPage =false;
        }
    }

    /**
     * The scroll listener this adapter creates; EndlessScrollListener reaches the adapter through it.
     */
    public class ScrollListener extends EndlessScrollListener {
        public final EndlessScrollAdapter<T> adapter = EndlessScrollAdapter.this;

        public ScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }
    }

    public interface LoadMoreListener {
        void onLoadMore(int page, int perPage);
    }
}
