/*
 * Row click handler for writer search that toggles the row's user in the adapter's shared
 * selectedUsers list and shows or hides the tick to match.
 */
package app.ui.lists;

import android.view.View;

import app.model.User;

public class ParticipantToggleListener implements View.OnClickListener {

    public final SearchWritersAdapter adapter;
    public final User user;
    public final SearchWritersAdapter.WriterViewHolder holder;

    public ParticipantToggleListener(SearchWritersAdapter adapter, User user, SearchWritersAdapter.WriterViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // contains and remove compare with User.equals. The user is added only when absent, which
        // keeps the list free of duplicates.
        if (adapter.selectedUsers.contains(user)) {
            adapter.selectedUsers.remove(user);
            holder.tickIcon.setVisibility(View.GONE);
        } else {
            adapter.selectedUsers.add(user);
            holder.tickIcon.setVisibility(View.VISIBLE);
        }
    }
}
