/*
 * Shows an inbox screen with a notifications tab and a messages tab, paged by a ViewPager whose
 * pages come from a ContentFragment adapter. onCreate finds the views, links the tabs and pager so
 * each follows the other, applies the theme and registers the activity with the SyncManager
 * singleton as an observer; onDestroy unregisters it. refreshTabs rebuilds the tab labels from the
 * unread conversation count. It runs on create, on every resume and on every sync notification,
 * and each run clears the stored new-activity counter and records the check time. All colors,
 * fonts and sizes come from ThemeSettings and are applied through ViewStyler.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvolio.rhymersblock.R;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import app.ui.lists.ContentFragment;
import app.listeners.InboxAddParticipantsListener;
import app.listeners.InboxCloseListener;
import app.listeners.InboxTabListener;
import app.listeners.PasscodeGuardActivity;
import app.database.ConversationDataManager;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.session.SyncManager;
import app.billing.ViewStyler;

public class InboxActivity extends PasscodeGuardActivity implements Observer {
    public TextView activityTitle;
    public ImageView backButton;
    public RelativeLayout container;
    public ImageView composeButton;
    public RelativeLayout dividerLineTopHeader;
    public RelativeLayout headerContainer;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Tints the back and compose icons with the theme icon color, styles the title, and colors the
     * divider, container and header backgrounds. Theme colors are hex strings without a leading
     * '#', which is added before Color.parseColor for the tab indicator; a value that does not
     * parse makes parseColor throw IllegalArgumentException.
     */
    public void applyTheme() {
        ViewStyler instance = ViewStyler.getInstance();
        ImageView imageView = backButton;
        String str = ThemeSettings.getInstance().iconColor;
        getApplicationContext();
        instance.tintImage(imageView, str);
        ViewStyler instance2 = ViewStyler.getInstance();
        ImageView imageView2 = composeButton;
        String str2 = ThemeSettings.getInstance().iconColor;
        getApplicationContext();
        instance2.tintImage(imageView2, str2);
        ViewStyler instance3 = ViewStyler.getInstance();
        TextView textView = activityTitle;
        String str3 = ThemeSettings.getInstance().fontFamily;
        String str4 = ThemeSettings.getInstance().titleTextColor;
        String str5 = ThemeSettings.getInstance().textSize;
        instance3.styleText(textView, str4, str3, str5, getApplicationContext());
        ViewStyler.getInstance().applyBackgroundColor(dividerLineTopHeader, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().applyBackgroundColor(container, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().applyBackgroundColor(headerContainer, ThemeSettings.getInstance().headerColor);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + ThemeSettings.getInstance().accentColor));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_inbox);
        container = findViewById(R.id.container);
        dividerLineTopHeader = findViewById(R.id.divider_line_top_header);
        activityTitle = findViewById(R.id.activityTitle);
        backButton = findViewById(R.id.back);
        headerContainer = findViewById(R.id.header_container);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        composeButton = findViewById(R.id.compose);
        ContentFragment adapter = new ContentFragment(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        // Fixes the tab strip height at 60 dp, converted to pixels for this device's screen
        // density.
        layoutParams.height = ViewStyler.getInstance().dpToPx(60, getApplicationContext());
        tabLayout.setLayoutParams(layoutParams);
        applyTheme();
        // refreshTabs indexes tabs 0 and 1 directly, so the TabLayout must already hold at least
        // two tabs; getTabAt returns null otherwise.
        refreshTabs();
        backButton.setOnClickListener(new InboxCloseListener(this));
        // Together with the next line this links pager and tabs both ways: a swipe selects the
        // matching tab, and a tab selection moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Added after the pager listener, so InboxTabListener is notified after the page switch
        // has been requested.
        tabLayout.addOnTabSelectedListener(new InboxTabListener(this));
        // Selecting tab 1 and then tab 0 forces a real selection change, so the tab-selected
        // listeners fire for tab 0 even if it was already selected; selecting the current tab only
        // reaches onTabReselected.
        tabLayout.getTabAt(1).select();
        tabLayout.getTabAt(0).select();
        composeButton.setOnClickListener(new InboxAddParticipantsListener(this));
        // MainActivity sets this extra for "message" pushes, so the inbox opens on the messages
        // tab.
        if (getIntent().getBooleanExtra("defaultToMessagesMode", false)) {
            tabLayout.getTabAt(1).select();
        }
        // Registered last, so a sync update can only call refreshTabs after the tabs and listeners
        // are set up.
        SyncManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the SyncManager singleton keeps a reference to the destroyed activity and
        // keeps calling refreshTabs on it.
        SyncManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplying here picks up theme changes made while another screen was in front.
        applyTheme();
        ViewStyler.getInstance().styleActivity(this);
        refreshTabs();
    }

    /**
     * Rebuilds both tab labels on every call; each tab's label view is inflated once, since the
     * TabLayout keeps a replaced custom view beside the new one. MESSAGES shows the unread count
     * only when it is above zero: 3 unread gives "MESSAGES (3)", 0 gives "MESSAGES". Each call, including every
     * sync update and onResume, also resets new_activity_count and stamps lastCheckedActivityDate.
     */
    public void refreshTabs() {
        int r0 = ConversationDataManager.getUnreadConversationCount();
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tabLayout.getTabAt(0).setCustomView((int) R.layout.another_custom_tab);
        }
        ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_text)).setText("NOTIFICATIONS");
        if (tabLayout.getTabAt(1).getCustomView() == null) {
            tabLayout.getTabAt(1).setCustomView((int) R.layout.another_custom_tab);
        }
        ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_text)).setText(
                new StringBuilder("MESSAGES").append(r0 > 0 ? " (" + r0 + ")" : "").toString());
        TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_text);
        TextView textView2 = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_text);
        // Padding on both labels is zeroed on every call, removing any padding the tab layout
        // gives them.
        textView.setPadding(0, 0, 0, 0);
        textView2.setPadding(0, 0, 0, 0);
        RelativeLayout relativeLayout = (RelativeLayout) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout relativeLayout2 = (RelativeLayout) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_rl);
        ViewStyler instance = ViewStyler.getInstance();
        String str = ThemeSettings.getInstance().fontFamily;
        String str2 = ThemeSettings.getInstance().tabTextColor;
        String str3 = ThemeSettings.getInstance().textSize;
        instance.styleText(textView, str2, str, str3, getApplicationContext());
        ViewStyler instance2 = ViewStyler.getInstance();
        String str4 = ThemeSettings.getInstance().fontFamily;
        String str5 = ThemeSettings.getInstance().tabTextColor;
        String str6 = ThemeSettings.getInstance().textSize;
        instance2.styleText(textView2, str5, str4, str6, getApplicationContext());
        // The tab strip takes the page background color, not the header color used in applyTheme.
        tabLayout.setBackgroundColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
        SessionManager instance3 = SessionManager.INSTANCE;
        SharedPreferences.Editor edit = instance3.getPreferences().edit();
        edit.putInt("new_activity_count", 0);
        edit.apply();
        instance3.notifyChanged();
        // Stored as milliseconds since the epoch from Date.getTime.
        Date date = new Date();
        SharedPreferences.Editor edit2 = instance3.getPreferences().edit();
        edit2.putLong("lastCheckedActivityDate", date.getTime());
        edit2.apply();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Compares the exact class, so notifications from any other Observable, including a
        // subclass of SyncManager, are ignored.
        if (observable.getClass() == SyncManager.class) {
            refreshTabs();
        }
    }
}
