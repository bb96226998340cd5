package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FollowClickListener implements View.OnClickListener {
    public final SearchWritersAdapter2.WriterHolder holder;
    public final SearchWritersAdapter2 adapter;

    public FollowClickListener(SearchWritersAdapter2 a,
            SearchWritersAdapter2.WriterHolder holder){
        this.adapter = a;
        this.holder = holder;
    }

    /**
     * Resolves the user through holder.getAdapterPosition() at click time rather than a stored position, then hands
     * it to the adapter's listener.
     */
    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // have adapter handle follows
        adapter.listener.onWriterClick(adapter.users.get(
                position));
    }
}
