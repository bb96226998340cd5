package app.profile;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.zalvolio.rhymersblock.R;

/**
 * Keeps tab fonts in step with the selection and reloads the list whenever a new tab is selected.
 */
public class BlockTabListener implements TabLayout.d_2
{
    public final BlockFragment fragment;

    public BlockTabListener(BlockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void b(@NonNull TabLayout.Tab tab)
    {
        // The tab losing selection goes back to the regular font.
        TextView inactiveMenuTextName = (TextView) tab.e.findViewById(R.id.menu_text);
        fragment.updateTabStyle(inactiveMenuTextName, false);
    }

    @Override
    public void c(@NonNull TabLayout.Tab tab)
    {
        TextView activeMenuTextName = (TextView) tab.e.findViewById(R.id.menu_text);
        fragment.updateTabStyle(activeMenuTextName, true);
        int position = fragment.tabLayout.getSelectedTabPosition();
        // Only position 1 (This Week) shows like counts.
        fragment.blockAdapter.showLikeCount=position==1;
        fragment.blocksRecyclerView.scrollTo(0,0);
        fragment.blockAdapter.setLoadState(0);
        fragment.loadBlocks();
    }

    @Override
    public void a(TabLayout.Tab tab)
    { /* no impl needed */ }
}
