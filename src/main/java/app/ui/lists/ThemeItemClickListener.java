/*
 * Opens ThemeDetailActivity for the tapped theme card. The theme is read from the adapter's items
 * at the holder's current adapter position and put into the intent under "themeObject". The host's
 * activity is used both to build the intent and to start it.
 */
package app.ui.lists;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.ThemeDetailActivity;
import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;

import app.model.ThemeSettings;

public class ThemeItemClickListener implements View.OnClickListener {
    public final ThemesAdapter.ThemeViewHolder holder;
    public final ThemesAdapter adapter;

    public ThemeItemClickListener(ThemesAdapter adapter, ThemesAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an adapter item, so the tap is
        // ignored instead of risking an out-of-range index.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ThemeSettings theme = adapter.items.get(position);
        ThemesOverviewActivity activity = adapter.host.getActivity();
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra("themeObject", theme);
        activity.startActivity(intent);
    }
}
