/*
 * Lists writers that can join a chat, a hundred at a time, filtered by the search text. onCreate
 * binds the views, attaches a SearchWritersAdapter and hands this activity to the close, done,
 * refresh, search and load-more listeners, then loads the first page. loadParticipants builds a
 * Parse user query for the adapter's current page. Each load bumps queryGeneration, and a response
 * from an older generation is ignored, so only the latest query fills the list. resultCallback is
 * read from ObjectCache at creation, and the cached entry is cleared in onDestroy once the
 * activity is finishing.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import java.util.List;
import java.util.Set;

import app.billing.ObjectCache;
import app.billing.ProgressOverlay;
import app.billing.ResultCallback;
import app.billing.ViewStyler;
import app.listeners.AddParticipantsCallback;
import app.listeners.AddParticipantsCloseListener;
import app.listeners.ColorUtils;
import app.listeners.OpenChatClickListener;
import app.listeners.ParticipantsRefreshListener;
import app.listeners.ParticipantsSearchWatcher;
import app.listeners.PasscodeGuardActivity;
import app.model.ThemeSettings;
import app.model.User;
import app.session.SessionManager;
import app.ui.lists.SearchWritersAdapter;

/**
 * Picks the members of a chat. Started from the inbox and the chat list it opens a chat with the
 * picked writers; started with a ResultCallback cached under "infoCompletion" (a group's "add
 * participant") it hands the picked writers to that callback instead.
 */
public class AddParticipantsToChatActivity extends PasscodeGuardActivity implements SearchWritersActivity.SelectionListener {
    /**
     * Rows per page, as in SearchWritersActivity.
     */
    private static final int LIMIT_COUNT = 100;

    /**
     * Bound in onCreate; onResume styles them from the current theme.
     */
    public RelativeLayout container;
    public RelativeLayout headerContainer;
    public RelativeLayout dividerLineTopHeader;
    public ImageView backButton;
    public TextView activityTitle;
    public TextView doneButton;
    public EditText searchInput;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView participantsList;

    /**
     * Holds the listed users, and the scroll listener whose currentPage, loading flag and
     * isLastPage drive the paging below.
     */
    public SearchWritersAdapter participantsAdapter;
    /**
     * Taken from the "infoCompletion" ObjectCache entry in onCreate, before the listeners that
     * receive this activity are built.
     */
    public ResultCallback resultCallback;
    /**
     * Starts empty, so the first load lists only writers who follow the current user.
     */
    public String searchQuery = "";
    /**
     * Bumped on every load, so the results of a superseded query are dropped.
     */
    public int queryGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_participants_to_chat);
        container = findViewById(R.id.container);
        headerContainer = findViewById(R.id.header_container);
        dividerLineTopHeader = findViewById(R.id.divider_line_top_header);
        backButton = findViewById(R.id.back);
        activityTitle = findViewById(R.id.activityTitle);
        doneButton = findViewById(R.id.done);
        searchInput = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.swiperefresh_items);
        participantsList = findViewById(R.id.rv);

        resultCallback = ObjectCache.getCached(AddParticipantsToChatActivity.class, "infoCompletion");

        participantsAdapter = new SearchWritersAdapter(this, this);
        participantsList.setHasFixedSize(true);
        participantsList.setLayoutManager(new LinearLayoutManager(this));
        participantsList.setAdapter(participantsAdapter);
        participantsAdapter.loadMoreListener = new AddParticipantsCallback(this);

        backButton.setOnClickListener(new AddParticipantsCloseListener(this));
        doneButton.setOnClickListener(new OpenChatClickListener(this, this));
        refreshLayout.setOnRefreshListener(new ParticipantsRefreshListener(this));
        searchInput.addTextChangedListener(new ParticipantsSearchWatcher(this));

        // With searchQuery still empty, this first load lists followers only, whether or not the
        // user has the pro bundle.
        loadParticipants(searchQuery);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A picker closed without Done leaves no callback behind for the next one.
        if (isFinishing()) {
            ObjectCache.putCached(AddParticipantsToChatActivity.class, "infoCompletion", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styling runs on every resume, so a theme changed while this screen was stopped applies
        // when it returns.
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getCurrent().headerColor);
        ViewStyler.getInstance().setBackgroundHex(dividerLineTopHeader, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getCurrent().iconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().fontName, ThemeSettings.getCurrent().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(doneButton, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().fontName, ThemeSettings.getCurrent().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleEditTextColor(searchInput, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().fontName, ThemeSettings.getCurrent().fontSize, getApplicationContext());
        refreshLayout.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getCurrent().accentColor));
        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * Reloads with the text now in the search field.
     */
    public void loadParticipants(SearchWritersAdapter adapter) {
        // The query is read from the field at call time, so a refresh uses whatever is typed now.
        searchQuery = searchInput.getText().toString();
        adapter.setLoadState(0);
        loadParticipants(searchQuery);
    }

    /**
     * Loads the adapter's current page of writers whose name starts with query. Without the pro
     * bundle, or without a query, only the writers who follow the current user are listed: as in
     * OtherUserActivity.canMessage, only they can be messaged without it.
     */
    public void loadParticipants(String query) {
        // Pre-increment gives this load the new number: if load 1 is still pending when load 2
        // starts, load 1's callback sees 1 != 2 and drops its rows.
        final int generation = ++queryGeneration;
        // Captured now so the callback clears or appends for the page that was requested, even if
        // currentPage moves on meanwhile.
        final int page = participantsAdapter.scrollListener.currentPage;
        ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
        // NETWORK_ONLY: results always come from the server, never from Parse's query cache.
        userQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        // For example, a user without the bundle typing "ka" gets followers whose names start with
        // "ka"; a user with the bundle gets every writer starting with "ka".
        if (!SessionManager.INSTANCE.hasProBundle() || TextUtils.isEmpty(query)) {
            userQuery.whereEqualTo("following", ParseUser.getCurrentUser());
        }
        if (!TextUtils.isEmpty(query)) {
            // Lower-cased so that typed capitals still match normalizedUsername.
            userQuery.whereStartsWith("normalizedUsername", query.toLowerCase());
        }
        // Only signed-up writers follow or have a normalizedUsername; their email is a protected
        // field that the server lets no client query.
        userQuery.orderByAscending("normalizedUsername");
        userQuery.setLimit(LIMIT_COUNT);
        // Skip counts whole pages: page 2 skips 200 rows and asks for rows 200 to 299.
        userQuery.setSkip(LIMIT_COUNT * page);

        // The blocking overlay appears only for a first page not started by pull-to-refresh; later
        // pages and refreshes go without it.
        if (page == 0 && !refreshLayout.isRefreshing()) {
            ProgressOverlay.showOverlayAsync(this);
        }
        // Set before the request and cleared only by the callback of the current generation, since
        // stale callbacks return first.
        participantsAdapter.scrollListener.setLoading(true);
        userQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                // A stale response returns before touching the overlay, the refresh spinner or the
                // loading flag; the newer load's response resets them.
                if (generation != queryGeneration) {
                    return;
                }
                ProgressOverlay.hideOverlayForActivity(AddParticipantsToChatActivity.this);
                refreshLayout.setRefreshing(false);
                participantsAdapter.scrollListener.setLoading(false);
                // Page 0 replaces the list even when the request fails, so an error on a fresh
                // search leaves it empty; later pages append.
                if (page == 0) {
                    participantsAdapter.users.clear();
                }
                if (e != null) {
                    e.printStackTrace();
                } else {
                    // A short page ends paging: 100 rows leave isLastPage as it was, 37 rows set
                    // it. The count is taken before filtering, so dropped rows do not end paging
                    // early.
                    if (objects.size() < LIMIT_COUNT) {
                        participantsAdapter.scrollListener.isLastPage = true;
                    }
                    // Blocked writers and the current user are never offered.
                    Set<String> blockedIds = SessionManager.INSTANCE.getBlockedUserIds();
                    for (ParseUser writer : objects) {
                        // Filtering after the fetch means a page can show fewer than 100 rows.
                        if (!blockedIds.contains(writer.getObjectId()) && !writer.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            participantsAdapter.users.add(new User(writer));
                        }
                    }
                }
                // Runs on error too, so a page 0 cleared by a failed load is redrawn empty.
                participantsAdapter.notifyDataSetChanged();
            }
        });
    }
}
