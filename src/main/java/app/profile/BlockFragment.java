/*
 * Shows a paged list of public notes sorted by the selected tab, styles every view from
 * ThemeSettings, hides the list behind a gate for anonymous sessions, and puts a count badge on
 * the messages icon. onViewCreated binds the views, wires the listeners and labels six tabs, and
 * selecting the second tab there starts the first load. onResume restyles, hands the cached notes
 * to the adapter, and reloads only when no load has started yet or the last one is stale.
 * loadBlocks maps the tab to a sort code and fetches one page, appending filtered results to
 * blocks and blocksByKey. The fragment observes SyncManager from onCreate until onDestroy, so sync
 * notifications redraw the badge.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.R;

import app.billing.NoteQueries;
import app.billing.SwipeTouchListener;
import app.billing.ThemeFontManager;
import app.billing.TouchInterceptor;
import app.billing.ViewStyler;
import app.listeners.ColorHelper;
import app.listeners.ColorUtils;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.session.SyncManager;
import app.ui.lists.PromotedNotesAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class BlockFragment extends Fragment implements Observer, TouchInterceptor {

    /**
     * Assigned a FolderListView in onViewCreated; dispatchTouchEvent feeds touches that land
     * inside the list to its inner gestureDetector.
     */
    public SwipeTouchListener gestureDetector;
    public RecyclerView blocksRecyclerView;
    public ProgressBar progressBar;
    public ImageView searchIcon;
    public ImageView messagesIcon;
    public FrameLayout messagesContainer;
    public PromotedNotesAdapter blockAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout backgroundLayout;
    public RelativeLayout gateContainer;
    public RelativeLayout contentGateContainer;
    public RelativeLayout headerContainer;
    public RelativeLayout getStartedLayout;
    public RelativeLayout separatorLayout;
    public TextView activityTitle;
    public TextView descriptionView;
    public TextView getStartedText;
    public TabLayout tabLayout;
    /**
     * Notes from every page loaded so far; a load starting at page 0 replaces it with a new empty
     * list, later pages append to it, and the adapter receives it after each successful load and
     * on every resume.
     */
    public List<Note> blocks=new ArrayList<>();
    /**
     * Social models keyed by note objectId, filled alongside blocks and passed to the adapter with
     * it.
     */
    public HashMap<String,NoteSocialModel> blocksByKey=new HashMap<>();
    /**
     * Set when a load starts; null means nothing has loaded yet, and onResume reloads when it is
     * null or older than ten minutes.
     */
    public Date lastRefreshDate=null;
    /**
     * Sort code sent to fetchNotes and copied to the adapter's sortBy; tab positions 0 to 5 map to
     * 1, 2, 8, 4, 6 and 7.
     */
    public int blockType=1;
    /**
     * Badge currently attached to messagesIcon, or null; kept so that showTooltip can detach it
     * before attaching a new one.
     */
    public BadgeDrawable tooltip=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so the SyncManager singleton stops calling
        // update once the fragment is destroyed.
        SyncManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_block, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styling runs on every resume, so any ThemeSettings change made while the fragment was
        // hidden is applied when it returns.
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().boldTextSize, requireContext());
        ViewStyler.getInstance().styleTextViewColor(getStartedText, ThemeSettings.getInstance().accentTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().regularTextSize, requireContext());
        ViewStyler.getInstance().styleTextViewColor(descriptionView, ThemeSettings.getInstance().descriptionTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().regularTextSize, requireContext());
        ViewStyler.getInstance().setBackgroundHex(separatorLayout, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().setBackgroundHex(backgroundLayout, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().tintImage(searchIcon, ThemeSettings.getInstance().titleColor);
        ViewStyler.getInstance().tintImage(messagesIcon, ThemeSettings.getInstance().titleColor);
        ViewStyler.getInstance().setBackgroundHex(blocksRecyclerView, ThemeSettings.getInstance().backgroundColor);
        // Get the drawable and cast it to GradientDrawable
        GradientDrawable drawable = (GradientDrawable) getStartedLayout.getBackground();
        // Update the drawable's color
        ColorHelper.applyBackgroundColor(new StringBuilder("#"),ThemeSettings.getInstance().buttonColor,drawable);

        ViewStyler.getInstance().setBackgroundHex(contentGateContainer, ThemeSettings.getInstance().backgroundColor);
        // Theme colors are prefixed with '#' before parsing; the spinner is tinted with the accent
        // color through a MULTIPLY filter.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor), PorterDuff.Mode.MULTIPLY);
        swipeRefreshLayout
                .setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.getInstance().accentColor));
        // Giving the adapter the existing data at once means the list is filled on resume even
        // when the staleness check below skips the reload.
        blockAdapter.setNotes(blocks);
        blockAdapter.addProfiles(blocksByKey);
        showTooltip();
        Log.d("resume_called","true");
        updateTabColors();
        // Anonymous sessions see the gate, lose the search and messages icons and get a disabled
        // list; dispatchTouchEvent also drops their touches.
        SessionManager sessionManager = SessionManager.INSTANCE;
        if(sessionManager.isNotAnonymous()){
            gateContainer.setVisibility(View.GONE);
            messagesIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            blocksRecyclerView.setEnabled(true);
        }
        else{
            gateContainer.setVisibility(View.VISIBLE);
            messagesIcon.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            blocksRecyclerView.setEnabled(false);
        }
        // Stale means more than 10*60*1000 = 600000 ms since the last load started; resuming 9
        // minutes after a load keeps the current list, resuming after 11 minutes reloads it.
        if(lastRefreshDate==null ||new Date().getTime()-lastRefreshDate.getTime()> 10*60*1000){
            blockAdapter.setLoadState(0);
            loadBlocks();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both singletons are fetched before any view is styled; the ThemeFontManager result only
        // fails fast when it is null, and the ThemeSettings result is discarded.
        Objects.requireNonNull(ThemeFontManager.getInstance(requireContext()));
        ThemeSettings.getInstance();
        activityTitle = view.findViewById(R.id.activityTitle);
        headerContainer=view.findViewById(R.id.header_container);
        separatorLayout=view.findViewById(R.id.rl_separator);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        messagesContainer=view.findViewById(R.id.fl_messages);
        messagesIcon=view.findViewById(R.id.messages);
        searchIcon=view.findViewById(R.id.search_block);
        blocksRecyclerView = view.findViewById(R.id.rv_blocks);
        progressBar = view.findViewById(R.id.progressBarBlock);
        descriptionView=view.findViewById(R.id.tv_desc_block);
        getStartedText=view.findViewById(R.id.tv_get_started);
        getStartedLayout=view.findViewById(R.id.rl_get_started);
        gateContainer=view.findViewById(R.id.container_gate);
        contentGateContainer=view.findViewById(R.id.container_content_gate);
        backgroundLayout = view.findViewById(R.id.backgroundFragmentBlock);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh_items);
        // The adapter must exist before onResume, which calls setNotes and addProfiles on it; item
        // taps go to NoteOpenListener.
        blockAdapter=new PromotedNotesAdapter(requireContext(),new NoteOpenListener(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        blocksRecyclerView.setLayoutManager(linearLayoutManager);
        blocksRecyclerView.setHasFixedSize(true);
        blocksRecyclerView.setAdapter(blockAdapter);
        BlockTabListener tabListener = new BlockTabListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);
        getStartedLayout.setOnClickListener(new OpenGateClickListener(this));
        searchIcon.setOnClickListener(new SearchClickListener(this));
        messagesIcon.setOnClickListener(new InboxClickListener(this));
        blockAdapter.loadMoreListener = new ReloadOnChangeListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        // Built with both the fragment and its activity; dispatchTouchEvent relies on this field
        // being set before touches arrive.
        gestureDetector = new FolderListView(this, getActivity());
        // The layout must already hold at least six tabs, since getTabAt returns null for a
        // missing position and these chained calls would then throw; the label order here must
        // match the tab-to-blockType mapping in loadBlocks.
        tabLayout.getTabAt(0).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_text)).setText("Newest");
        tabLayout.getTabAt(1).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_text)).setText("This Week");
        tabLayout.getTabAt(2).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.menu_text)).setText("Featured");
        tabLayout.getTabAt(3).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.menu_text)).setText("All Time");
        tabLayout.getTabAt(4).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(4).getCustomView().findViewById(R.id.menu_text)).setText("Following");
        tabLayout.getTabAt(5).setCustomView(R.layout.another_custom_tab);
        ((TextView) tabLayout.getTabAt(5).getCustomView().findViewById(R.id.menu_text)).setText("Respected");
        // Runs after all six custom views are set, because updateTabColors reads a TextView from
        // each of them.
        updateTabColors();
        // The tab listener is already registered, so this selection runs
        // BlockTabListener.onTabSelected, which resets paging and calls loadBlocks;
        // lastRefreshDate is then recent, and the following onResume skips its own reload.
        tabLayout.getTabAt(1).select();
        // showTooltip does nothing while the container has zero width, so it is run again on each
        // layout change to attach the badge once the container is measured.
        messagesContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                showTooltip();
            }
        });

    }
    /**
     * On page 0 it starts a new list and shows the spinner, then flags the scroll listener as
     * loading and requests the current page; the callback filters the rows, appends them and
     * refreshes the adapter. A position outside 0 to 5, such as -1 when no tab is selected, leaves
     * the previous blockType in place.
     */
    public final void loadBlocks() {
        // Map the selected tab to the fetch order sent with the query
        int selectedTab=tabLayout.getSelectedTabPosition();
        if(selectedTab==0)
            blockType=1;
        else if(selectedTab==1)
            blockType=2;
        else if(selectedTab==2){
            blockType=8;
        }
        else if(selectedTab==3)
            blockType=4;
        else if(selectedTab==4)
            blockType=6;
        else if(selectedTab==5)
            blockType=7;
        // Page 0 means a fresh list scrolled to the top; the spinner is only shown when
        // pull-to-refresh is not already showing its own indicator.
        if(blockAdapter.scrollListener.currentPage ==0) {
            blocks=new ArrayList<>();
            blocksRecyclerView.scrollToPosition(0);
            if (!swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
                blocksRecyclerView.setVisibility(View.GONE);
            }
        }
        // Stamped when the request starts, not when it finishes, so a failed load also restarts
        // the ten-minute window checked in onResume.
        lastRefreshDate=new Date();
        blockAdapter.sortBy=blockType;
        // Both callbacks clear this flag, so it stays set only while a request is in flight.
        blockAdapter.scrollListener.setLoading(true);
        NoteQueries.fetchNotes(blockType, blockAdapter.scrollListener.currentPage , null, new NoteQueries.NotesCallback() {
            @Override
            public void onSuccess(List<ParseObject> results) {
                progressBar.setVisibility(View.INVISIBLE);
                blocksRecyclerView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                blockAdapter.scrollListener.setLoading(false);
                Note note;
                Set<String> blockedIds = SessionManager.INSTANCE.getBlockedUserIds();

                for (ParseObject obj : results) {
                    // Rows without a "note" pointer are skipped; each remaining row becomes a
                    // NoteSocialModel and its "note" object becomes the Note.
                    if (obj.getParseObject("note") == null) continue;
                    NoteSocialModel socialModel=new NoteSocialModel(obj);
                    note = new Note(0, obj.getParseObject("note"));
                    // Keeps only public, non-deleted notes whose owner is not in the blocked set,
                    // which is read once for each response.
                    if (note.isPublic && !note.deleted && !blockedIds.contains(note.ownerId)) {
                            blocks.add(note);
                            blocksByKey.put(note.objectId,socialModel);

                    }
                }
                // The check counts raw rows before filtering, so a page of 20 rows that are all
                // filtered out still does not mark the last page, while 19 rows do.
                if (results.size() < 20) {
                    blockAdapter.scrollListener.isLastPage=true;
                }
                blockAdapter.setNotes(blocks);
                blockAdapter.addProfiles(blocksByKey);
            }

            @Override
            public void onFailure(Exception e) {
                // Failure only clears the indicators and the loading flag; the lists and
                // isLastPage are unchanged, so a later load can request the same page again.
                progressBar.setVisibility(View.INVISIBLE);
                blocksRecyclerView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                blockAdapter.scrollListener.setLoading(false);
            }
        });
    }


    @SuppressLint("UnsafeExperimentalUsageError")
    public void showTooltip() {
        if(tooltip!=null){
            BadgeUtils.detachBadgeDrawable(tooltip, messagesIcon, messagesContainer);
            tooltip=null;
        }
        if(messagesContainer.getWidth() > 0) {
            int badgeCount = SessionManager.INSTANCE.getBadgeCount();
            if (badgeCount > 0) {
                BadgeDrawable builder = BadgeDrawable.create(requireContext());
                builder.setNumber(badgeCount);
                builder.setVisible(true);
                builder.setBackgroundColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.getInstance().accentColor).toString()));
                builder.setBadgeTextColor(android.graphics.Color.WHITE);
                builder.setBadgeGravity(Gravity.BOTTOM | Gravity.END);
                builder.setVerticalOffset(12);
                builder.setHorizontalOffset(18);
                BadgeUtils.attachBadgeDrawable(builder, messagesIcon, messagesContainer);
                tooltip = builder;
            }

        }
    }

    /**
     * Selected tabs use the bold font and size and others the regular ones; the color is
     * accentTextColor in both cases.
     */
    public final void updateTabStyle(TextView menuText, boolean selectedStateBool) {
        ViewStyler.getInstance().styleTextViewColor(menuText, ThemeSettings.getInstance().accentTextColor, selectedStateBool ? ThemeSettings.getInstance().boldFont : ThemeSettings.getInstance().regularFont, selectedStateBool ? ThemeSettings.getInstance().boldTextSize : ThemeSettings.getInstance().regularTextSize, requireContext());
    }

    /**
     * Each tab's selection is read from its own TextView's selected state, so the styling matches
     * whichever tab is current; all six tab backgrounds take the accent color.
     */
    public final void updateTabColors() {
        TextView recentMenuTextName = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_text);
        TextView thisWeekMenuTextName = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_text);
        TextView promotedMenuTextName = (TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.menu_text);
        TextView statsMenuTextName = (TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.menu_text);
        TextView followingMenuTextName = (TextView) tabLayout.getTabAt(4).getCustomView().findViewById(R.id.menu_text);
        TextView engagedMenuTextName = (TextView) tabLayout.getTabAt(5).getCustomView().findViewById(R.id.menu_text);

        RelativeLayout recentLayoutName = (RelativeLayout) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout thisWeekLayoutName = (RelativeLayout) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout featureLayoutName = (RelativeLayout) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout allLayoutName = (RelativeLayout) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout followingLayoutName = (RelativeLayout) tabLayout.getTabAt(4).getCustomView().findViewById(R.id.menu_rl);
        RelativeLayout closeLayoutName = (RelativeLayout) tabLayout.getTabAt(5).getCustomView().findViewById(R.id.menu_rl);

        updateTabStyle(recentMenuTextName, recentMenuTextName.isSelected());
        updateTabStyle(thisWeekMenuTextName, thisWeekMenuTextName.isSelected());
        updateTabStyle(promotedMenuTextName, promotedMenuTextName.isSelected());
        updateTabStyle(statsMenuTextName, statsMenuTextName.isSelected());
        updateTabStyle(followingMenuTextName, followingMenuTextName.isSelected());
        updateTabStyle(engagedMenuTextName, engagedMenuTextName.isSelected());
        ViewStyler.getInstance().setBackgroundHex(recentLayoutName, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(thisWeekLayoutName, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(featureLayoutName, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(allLayoutName, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(followingLayoutName, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(closeLayoutName, ThemeSettings.getInstance().accentColor);

    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (!SessionManager.INSTANCE.isNotAnonymous()) {
            return;
        }
        View listView = blocksRecyclerView;
        boolean insideList = false;
        // Only forward touches that land inside the list's on-screen bounds
        if (ev != null && listView != null && listView.getWidth() != 0 && listView.getHeight() != 0) {
            int[] location = new int[2];
            listView.getLocationOnScreen(location);
            int left = location[0];
            int right = listView.getWidth() + left - 1;
            int top = location[1];
            int bottom = listView.getHeight() + top - 1;
            if (ev.getRawX() <= right && ev.getRawX() >= location[0] && ev.getRawY() <= bottom && ev.getRawY() >= location[1]) {
                insideList = true;
            }
        }
        if (insideList) {
            gestureDetector.gestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The class is compared exactly, so only notifications from SyncManager itself redraw the
        // badge; a subclass instance would not match.
        if(o.getClass()== SyncManager.class){
            showTooltip();
        }
    }

    /**
     * Callback that receives a tapped note together with the social model kept for it.
     */
    public interface BlockItemListener {
        void onItemClick(Note note, NoteSocialModel socialModel);
    }
}
