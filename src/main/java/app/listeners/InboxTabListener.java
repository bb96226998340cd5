package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.ViewStyler;
import app.model.ThemeSettings;

/**
 * Restyles inbox tab labels and toggles the compose button for the tab at position 1.
 */
public class InboxTabListener implements TabLayout.OnTabSelectedListener {

    public final InboxActivity activity;

    public InboxTabListener(InboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // change color/font for the tab
        TextView tabMenu = (TextView)tab.getCustomView().findViewById(R.id.menu_text);
        // onTabUnselected gives the tab label the primary text color.
        ViewStyler.getInstance().styleTextViewColor(tabMenu, ThemeSettings.current().primaryTextColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().tabTextSize, activity.getApplicationContext());
        // At position 1, onTabUnselected hides composeButton and onTabSelected shows it again. Other tabs leave it as it
        // is.
        if (tab.getPosition() == 1) {
            activity.composeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tabMenu = (TextView)tab.getCustomView().findViewById(R.id.menu_text);
        // onTabSelected gives the tab label the accent color.
        ViewStyler.getInstance().styleTextViewColor(tabMenu, ThemeSettings.current().accentColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().tabTextSize, activity.getApplicationContext());
        if (tab.getPosition() == 1) {
            activity.composeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onTabReselected is left empty on purpose, so nothing changes on that event.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
