/*
 * Hosts the four main tabs (rhyme book, block, profile, settings), each in its own FrameLayout,
 * and switches between them by toggling container visibility rather than replacing fragments.
 * tabFragments holds each tab's fragments. selectedTab indexes it and is shared by the navigation
 * listener, selectTab, touch dispatch and the saved state. While the session is locked onCreate
 * builds nothing, and onResume recreates the activity once the session is unlocked. Otherwise
 * onCreate adds or restores the tab fragments, runs the ads setup and may open the inbox for a
 * push, and onResume re-themes the bottom navigation and sends users who are not logged in to the
 * profile tab.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.ads.xf;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvolio.rhymersblock.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

import ads.a7_2;
import ads.bs0;
import ads.df;
import ads.dv0;
import ads.et0;
import ads.ju0;
import ads.mv0;
import ads.q5_2;
import ads.sm0;
import ads.tr0;
import ads.xr0;

import app.listeners.ColorUtils;
import app.listeners.PasscodeGuardActivity;
import app.profile.BlockFragment;
import app.profile.ProfileFragment;
import app.profile.RhymeListFragment;
import app.profile.SettingsFragment;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.session.SyncManager;
import app.billing.FragmentSelectionListener;
import app.billing.ProfileImageLoader;
import app.billing.TouchInterceptor;
import app.billing.ViewStyler;

import org.json.JSONObject;

public class MainActivity extends PasscodeGuardActivity implements FragmentSelectionListener {
    /**
     * Set on every onCreate, including locked ones; the push branch uses it as the Context for the
     * inbox intent.
     */
    public static MainActivity instance;
    /**
     * Every per-tab array lines up by index: containerIds[i], tabTags[i], menuItemIds[i],
     * tabFragments[i] and tabVisitCounts[i] all belong to the same tab.
     */
    public FrameLayout[] fragmentContainers;
    public BottomNavigationView bottomNavigation;
    /**
     * Counts the fragments added per tab in onCreate. The first add for a tab skips the back
     * stack, and later ones go onto it under the tab's tag.
     */
    public int[] tabVisitCounts = new int[4];
    public int selectedTab = 0;
    public ArrayList<Fragment>[] tabFragments = new ArrayList[4]; // holds fragments per tab

    // Container resource IDs to identify Fragment views
    public int[] containerIds = {R.id.home_container, R.id.block_container, R.id.profile_container, R.id.settings_container};
    // FragmentManager uses Tags to identify fragments
    public String[] tabTags = {"rhyme_book", "block", "profile", "settings"};

    // checked and unchecked states for the navigation colors
    public int[][] colorStates = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};

    // map between tab position and menu item IDs
    public int[] menuItemIds = {
            R.id.navigation_rhyme_book,
            R.id.navigation_block,
            R.id.navigation_profile,
            R.id.navigation_settings
    };

    /**
     * Maps the tapped item to a tab index. Unknown items return false, so the navigation view does
     * not mark them selected. Tapping the current tab changes nothing but still returns true.
     * Example: selectedTab 0 and block tapped gives newTab 1, so home_container goes GONE,
     * block_container VISIBLE, and the block tab's first fragment is resumed.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int itemId = menuItem.getItemId();

            // Determine which tab was selected
            int newTab = -1;
            if (itemId == R.id.navigation_rhyme_book) newTab = 0;
            else if (itemId == R.id.navigation_block) newTab = 1;
            else if (itemId == R.id.navigation_profile) newTab = 2;
            else if (itemId == R.id.navigation_settings) newTab = 3;

            // If valid and not already active, switch tabs
            if (newTab >= 0) {
                if (newTab != selectedTab) {
                    // hide current
                    FrameLayout container = (FrameLayout) findViewById(containerIds[selectedTab]);
                    container.setVisibility(View.GONE);
                    // show new
                    container = findViewById(containerIds[newTab]);
                    container.setVisibility(View.VISIBLE);
                    selectedTab = newTab;
                    Fragment fragment = tabFragments[newTab].get(0);
                    // The tab's list must hold at least one fragment. onResume is called by hand
                    // because the fragment stays added while its container is only hidden, so the
                    // framework does not resume it on a tab switch.
                    fragment.onResume();
                }
                return true;
            }

            return false;
        }
    };

    /**
     * Intercepts touch events and passes them to the fragments of the selected tab.
     * Fragments implementing TouchInterceptor are notified of the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ArrayList<Fragment> fragments = tabFragments[selectedTab];
        // A locked session never made the lists, so nothing sees the event.
        if (fragments != null) for (Fragment f : fragments) {
            if (f instanceof TouchInterceptor) {
                ((TouchInterceptor) f).dispatchTouchEvent(event);
            }
        }
        // Fragments see the event first and their results are ignored; normal dispatch to the view
        // tree always follows.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Marks the tab as selected in the navigation bar and shows the fragment in its container.
     */
    @Override
    public void showFragment(int tabPosition, Fragment fragment) {
        // Setting the selected item goes through navigationListener, which switches the visible
        // container before the fragment is added.
        bottomNavigation.setSelectedItemId(menuItemIds[tabPosition]);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, not replace, stacks the fragment over any fragment already in that container; it is
        // not put into tabFragments, and commit applies it asynchronously.
        transaction.add(this.containerIds[tabPosition], fragment, this.tabTags[tabPosition]);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before the lock check, so instance points at this activity even when it builds no
        // screen.
        MainActivity.instance = this;

        SessionManager ss = SessionManager.INSTANCE;
        // Returns with no content view and bottomNavigation left null; onResume treats that null
        // as the sign to recreate once unlocked.
        if (ss.isLocked()) {
            return;
        }
        setContentView((int) R.layout.activity_main);
        // An empty VmPolicy turns off any VM policy checks set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);

        // The navigation view's first child is its menu view, which holds one item view per tab.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        try {
            // disable the shifting mode of the navigation menu through reflection
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setChecked(false);
                itemView.setCheckable(false);
                itemView.setChecked(itemView.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Populate FrameLayout references from IDs
        fragmentContainers = new FrameLayout[4];
        // selectTab and updateLayoutMargins iterate fragmentContainers, so it has to be filled
        // before either runs.
        for (int i = 0; i < containerIds.length; i++) {
            fragmentContainers[i] = (FrameLayout) findViewById(containerIds[i]);
        }

        // Lists are created empty on every onCreate; the fresh-start branch below fills them with new
        // fragments and the restore branch with those the fragment manager brought back.
        for (int i = 0; i < 4; i++)
            tabFragments[i] = new ArrayList<Fragment>();

        // On a fresh start all four root fragments are added at once, each to its own container.
        // No visibility is changed here, so the tab that shows first depends on the layout's
        // initial container visibility.
        if (bundle == null) {
            selectedTab = 0;
            Fragment[] fragments = {
                    new RhymeListFragment(),
                    new BlockFragment(),
                    new ProfileFragment(),
                    new SettingsFragment()
            };

            for (int i = 0; i < containerIds.length; i++) {
                Fragment f = fragments[i];

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Objects.requireNonNull(supportFragmentManager);

                // Put the tab's root fragment into its container
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.add(containerIds[i], f,
                        tabTags[i]);
                // tabVisitCounts starts at 0 in a new instance, so on this path the check is false
                // for every tab, no root fragment goes onto the back stack, and each count becomes
                // 1.
                if (tabVisitCounts[i] >= 1) {
                    String tag = tabTags[i];
                    fragmentTransaction.addToBackStack(tag);
                }

                // Apply changes
                tabVisitCounts[i]++;
                fragmentTransaction.commit();
                tabFragments[i].add(f);
            }
        } else if (bundle != null) {
            // restore previous state (used when Activity is recreated)
            int savedTab = bundle.getInt("fragment_tab", 0);
            selectTab(savedTab); // reload UI to reflect last selected tab
            // Update bottom navigation to match the active tab
            bottomNavigation.setSelectedItemId(menuItemIds[savedTab]);
            // The fragment manager brings the tabs' fragments back; they join the lists only now,
            // as their views are made after onCreate and selectTab above must not resume them.
            for (int i = 0; i < 4; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(tabTags[i]);
                // A tag the fragment manager cannot find leaves that tab's list empty.
                if (restored != null) tabFragments[i].add(restored);
            }
        }
        // Initialize the Mobile Ads SDK
        r3.b_2 initializationListener = new r3.b_2() {};
        xf adsManager = xf.a();
        Objects.requireNonNull(adsManager);
        // The whole block is synchronized on xf.e and runs only while adsManager.a is null, so an
        // onCreate later in the same process skips it once the field is set.
        synchronized (xf.e) {
            if (adsManager.a == null) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (q5_2.l == null) {
                        q5_2.l = new q5_2(6);
                    }
                    q5_2.l.I(this, null);
                    tr0 clientFactory = bs0.j.b;
                    (adsManager.a = (et0) new xr0(clientFactory, this).b(this, false))
                            .X3(new ju0(adsManager, initializationListener, null));
                    adsManager.a.T3(new a7_2());
                    adsManager.a.L();
                    et0 settingManager = adsManager.a;
                    a4.m_2 callback = new a4.m_2(adsManager, this);
                    settingManager.J0(null, new l4.b_2<>(callback));
                    Objects.requireNonNull(adsManager.c);
                    Objects.requireNonNull(adsManager.c);
                    mv0.a(this);
                    dv0<Boolean> initFlag = mv0.m2;
                    // The version check below runs only when the flag lookup for mv0.m2 returns
                    // false.
                    if (!bs0.j.f.a(initFlag).booleanValue()) {
                        boolean versionEndsWithZero;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            versionEndsWithZero = adsManager.a.C5().endsWith("0");
                        } catch (RemoteException e) {
                            b.g_2.u("Unable to get version string.");
                            versionEndsWithZero = true;
                        }
                        // A RemoteException above sets versionEndsWithZero to true, so nothing is
                        // logged or posted; only a version string not ending in "0" logs the
                        // message and posts sm0.
                        if (!versionEndsWithZero) {
                            b.g_2.u("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            df.b.post(new sm0(adsManager, initializationListener));
                        }
                    }
                } catch (RemoteException e) {
                    b.g_2.p("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        // Open the inbox when started from a push notification; a recreation has done it already
        if (bundle == null && !TextUtils.isEmpty(getIntent().getStringExtra("push_id"))) {
            // The sync starts before the JSON is parsed, so it still runs when parsing fails.
            SyncManager.getInstance().startSync();
            try {
                // The data extra must be a JSON object string with a type key; if it is missing or
                // malformed the exception is printed and no inbox opens. Example:
                // {"type":"message"} opens the messages tab, any other type the default tab.
                JSONObject obj = new JSONObject(getIntent().getExtras().getString("data"));
                String type = obj.getString("type");
                boolean msg = "message".equals(type);
                Intent intent = new Intent(instance, InboxActivity.class);
                if (msg)
                    intent.putExtra("defaultToMessagesMode", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SessionManager ss = SessionManager.INSTANCE;
        // A locked session skips the theming and the login redirect below.
        if (ss.isLocked()) {
            return;
        }
        // Created while locked and since unlocked: onCreate runs again to build the screen.
        if (bottomNavigation == null) {
            recreate();
            return;
        }
        // Index 0 pairs with the checked state in colorStates and index 1 with the unchecked
        // state. A ColorStateList uses the first state that matches, so selected items get the
        // accent color and the rest the inactive color.
        int[] colors = {
                ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor),
                ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().navigationInactiveColor)};

        ViewStyler instance = ViewStyler.getInstance();
        BottomNavigationView navigation = this.bottomNavigation;
        String backgroundColor = ThemeSettings.getInstance().navigationBackgroundColor;
        int[][] states = colorStates;
        Objects.requireNonNull(instance);
        navigation.setItemIconTintList(new ColorStateList(states, colors));
        navigation.setItemTextColor(new ColorStateList(states, colors));
        navigation.setBackgroundColor(Color.parseColor("#" + backgroundColor));

        // Remove the padding of the item labels
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            if (itemView instanceof BottomNavigationItemView) {
                View viewById = itemView.findViewById(R.id.largeLabel);
                if (viewById instanceof TextView) {
                    viewById.setPadding(0, 0, 0, 0);
                }
            }
        }

        ViewStyler.getInstance().styleStatusBar(this);
        // Runs on every resume, so the navigation bar and the container margins follow login
        // changes made on other screens.
        updateLayoutMargins();

        // if user is not logged in they should be redirected to the profile fragment
        if (!SessionManager.INSTANCE.isLoggedIn()) {
            // Runs on every resume, so a logged-out user is taken back to the profile tab each
            // time they return. A new ProfileFragment is added only when the tab's first fragment
            // is not one.
            ArrayList<Fragment> profileFragments = tabFragments[2];
            if (profileFragments != null && !profileFragments.isEmpty() &&
                    profileFragments.get(0) instanceof ProfileFragment) {
                // already at profile fragment
                bottomNavigation.setSelectedItemId(menuItemIds[2]);
            } else {
                // go to profile fragment
                showFragment(2, new ProfileFragment());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Read back as "fragment_tab" in onCreate's restore path to select the same tab again.
        bundle.putInt("fragment_tab", selectedTab);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onTrimMemory(int n) {
        super.onTrimMemory(n);
        // Clears every cached profile bitmap at any trim level.
        ProfileImageLoader.bitmapCache.clear();
    }

    /**
     * newTab must be 0–3. Unlike navigationListener, this calls onResume on every fragment in the tab's
     * list, not only the first, and leaves the bottom navigation selection alone.
     */
    public void selectTab(int newTab) {
        // Update the selected tab index
        selectedTab = newTab;

        // Show only the container corresponding to the selected tab
        for (int i = 0; i < fragmentContainers.length; i++) {
            // Example: newTab 2 leaves only profile_container VISIBLE and the other three GONE.
            int visibility = (i == selectedTab) ? View.VISIBLE : View.GONE;
            fragmentContainers[i].setVisibility(visibility);
        }
        ArrayList<Fragment> tabStack = tabFragments[selectedTab];
        // Each fragment in the list gets onResume called directly, in list order; an empty list
        // resumes nothing.
        for (Fragment fragment : tabStack) {
            fragment.onResume();
        }
    }

    /**
     * Shows the bottom navigation only to logged-in users and gives each container a bottom margin
     * equal to its height, or 0 when it is hidden. getHeight is 0 until the view has been laid
     * out, so the margin is 0 before the first layout pass. Containers whose layout params are not
     * MarginLayoutParams are left as they are.
     */
    public void updateLayoutMargins() {
        SessionManager instance = SessionManager.INSTANCE;
        this.bottomNavigation.setVisibility(instance.isLoggedIn() ? View.VISIBLE : View.GONE);

        int bottomNavigationHeight = bottomNavigation.getVisibility() == View.VISIBLE ? bottomNavigation.getHeight() : 0;
        for (FrameLayout container : fragmentContainers) {
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, bottomNavigationHeight);
                container.requestLayout();
            }
        }
    }
}
