package app.ui.lists;

import android.view.View;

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
        adapter.listener.onUserSelected(adapter.users.get(holder.getAdapterPosition()));
    }
}
