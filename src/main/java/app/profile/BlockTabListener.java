/*
 * Styles BlockFragment's tab labels and reloads its list when a tab is picked. Selecting a tab
 * bolds its label, enables weekly likes only for position 1, scrolls to the top and reloads from
 * page 0, and unselecting returns a label to regular style. Reselecting does nothing.
 */
package app.profile;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.zalvolio.rhymersblock.R;

public class BlockTabListener implements TabLayout.OnTabSelectedListener
{
    public final BlockFragment fragment;

    public BlockTabListener(BlockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTabUnselected(@NonNull TabLayout.Tab tab)
    {
        TextView inactiveMenuTextName = (TextView) tab.getCustomView().findViewById(R.id.menu_text);
        fragment.updateTabStyle(inactiveMenuTextName, false);
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab)
    {
        TextView activeMenuTextName = (TextView) tab.getCustomView().findViewById(R.id.menu_text);
        fragment.updateTabStyle(activeMenuTextName, true);
        int position = fragment.tabLayout.getSelectedTabPosition();
        fragment.blockAdapter.showWeeklyLikes=position==1;
        fragment.blocksRecyclerView.scrollToPosition(0);
        // Resetting to page 0 before loadBlocks makes it start a new list instead of appending to
        // the old tab's results.
        fragment.blockAdapter.scrollListener.currentPage = 0;
        fragment.loadBlocks();
        // After loadBlocks has set the new tab's sort, which decides whether promotions load.
        fragment.blockAdapter.setLoadState(0);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    { /* no impl needed */ }
}
