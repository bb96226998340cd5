package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MentionClickListener implements View.OnClickListener {
    public final MentionListAdapter adapter;
    public final MentionListAdapter.MentionHolder holder;

    public MentionClickListener(MentionListAdapter a, MentionListAdapter
            .MentionHolder holder){
        this.adapter = a;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Resolves the row's user through holder.getAdapterPosition() at click time, then reports it to the
        // adapter's listener.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.listener.onUserSelected(adapter.users.get(position));
    }
}
