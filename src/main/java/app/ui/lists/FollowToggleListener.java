/*
 * Flips a search row's follow label between "Follow" and "Following" on each tap. It decides by
 * the label's current text in lower case, so "FOLLOWING" also counts as following.
 */
package app.ui.lists;

import android.view.View;

public class FollowToggleListener implements View.OnClickListener {
    public final SearchWritersAdapter2.WriterHolder holder;

    public FollowToggleListener(SearchWritersAdapter2 a,
            SearchWritersAdapter2.WriterHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.followText.getText().toString().toLowerCase().equals("following")) {
            holder.followText.setText("Follow");
        } else {
            holder.followText.setText("Following");
        }
    }
}
