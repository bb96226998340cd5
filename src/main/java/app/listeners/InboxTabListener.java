package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.ViewStyler;
import app.model.ThemeSettings;

/**
 * Restyles inbox tab labels and toggles the compose button for the tab whose d is 1.
 */
public class InboxTabListener implements TabLayout.d_2 {

    public final InboxActivity activity;

    public InboxTabListener(InboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(TabLayout.g_2 tab) {
        // change color/font for the tab
        TextView tabMenu = (TextView)tab.e.findViewById(R.id.menu_text);
        // b gives the tab label the primary text color.
        ViewStyler.getInstance().styleTextViewColor(tabMenu, ThemeSettings.current().primaryTextColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().tabTextSize, activity.getApplicationContext());
        // When tab.d is 1, b hides composeButton and c shows it again. Other tabs leave it as it
        // is.
        if (tab.d == 1) {
            activity.composeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        TextView tabMenu = (TextView)tab.e.findViewById(R.id.menu_text);
        // c gives the tab label the accent color.
        ViewStyler.getInstance().styleTextViewColor(tabMenu, ThemeSettings.current().accentColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().tabTextSize, activity.getApplicationContext());
        if (tab.d == 1) {
            activity.composeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * a is left empty on purpose, so nothing changes on that event.
     */
    @Override
    public void a(TabLayout.g_2 tab) {

    }

}
