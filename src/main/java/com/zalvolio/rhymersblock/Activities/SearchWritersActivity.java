/*
 * Lists writers in one of five modes read from the launching intent: followers or followings of a
 * given user, likers of a note, a name search with suggested writers, or a Participants view.
 * Results come from Parse in pages of 100. onCreate binds and themes the views, builds the adapter
 * and calls loadWriters. loadWriters bumps queryGeneration, builds the query for the mode and
 * passes it to findWriters. findWriters clears the list on page 0, runs the query in the
 * background, drops stale results, skips blocked users, then issues a second query for which of
 * those users the current user follows, handled by WriterIdsCallback. The close, text, refresh and
 * page listeners each receive this activity.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.listeners.ColorUtils;
import app.listeners.EditTextUtils;
import app.listeners.PasscodeGuardActivity;
import app.listeners.SearchWritersCloseListener;
import app.listeners.SearchWritersPageListener;
import app.listeners.SearchWritersRefreshListener;
import app.listeners.SearchWritersTextWatcher;
import app.listeners.WriterIdsCallback;

import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.model.User;

import app.billing.ProgressOverlay;
import app.billing.ViewStyler;

import app.session.SessionManager;

import app.ui.lists.SearchWritersAdapter2;

public class SearchWritersActivity extends PasscodeGuardActivity {
    /**
     * Read from the "mode" intent extra. It picks the title, whether the search bar shows, and
     * which query loadWriters builds. Liked has no title branch of its own and shows "Writers".
     */
    public enum SearchWritersMode
    {
        SearchWritersModeFollowers,
        SearchWritersModeFollowing,
        SearchWritersModeLiked,
        SearchWritersModeSearch,
        SearchWritersModeConversation
    }

    /**
     * Callback for a tapped writer row, given that row's User.
     */
    public interface WriterClickListener {
        void onWriterClick(User user);
    }

    /**
     * Handed to the participant picker's SearchWritersAdapter, which keeps the selection itself.
     */
    public interface SelectionListener {
    }

    // 2. Constants
    private final int LIMIT_COUNT = 100;

    // 3. View Objects
    public TextView activityTitle;
    public TextView suggestedWritersTitle;
    public ImageView backButton;
    public ImageView searchIcon;
    public RecyclerView suggestedWritersList;
    public RelativeLayout container;
    public RelativeLayout dividerLineTopHeader;
    public RelativeLayout headerContainer;
    public EditText searchInput;
    public SwipeRefreshLayout refreshLayout;

    // 4. Modal Objects
    public User writer;
    /**
     * Null when the intent has no "mode" extra. In that case the title is "Writers", the search
     * bar is hidden and loadWriters starts no query.
     */
    public SearchWritersMode mode;
    /**
     * Only read in Liked mode, where its objectId picks the NoteSocial whose likers are listed.
     */
    public NoteSocialModel noteSocial;

    // 5. Adapter Objects
    public SearchWritersAdapter2 writersAdapter;

    // 6. Data Objects
    public ArrayList<User> writers = new ArrayList<>();
    public Set<String> writerIds = new HashSet<>();

    // 8. Other
    public RelativeLayout searchWritersContainer;
    public RelativeLayout suggestedTitleContainer;
    /**
     * Every loadWriters call increments this, and findWriters captures the value when it starts.
     * Its callback drops results once the field has moved on, so an older query cannot overwrite
     * newer rows. Example: call 1 captures generation 1, call 2 raises the field to 2, and call
     * 1's late results are ignored.
     */
    public int queryGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_writers);

        container = (RelativeLayout) findViewById(R.id.container);
        dividerLineTopHeader = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        searchIcon = (ImageView) findViewById(R.id.icon_search_writers);
        suggestedWritersList = (RecyclerView) findViewById(R.id.rv_suggested_writers);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        searchWritersContainer = (RelativeLayout) findViewById(R.id.container_search_writers);
        suggestedWritersTitle = (TextView) findViewById(R.id.tv_title_suggested_writers);
        searchInput = (EditText) findViewById(R.id.et_search_writers);
        suggestedTitleContainer = (RelativeLayout) findViewById(R.id.container_title_suggested_writers);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_items);

        // Must come after the findViewById calls, since every view it styles is bound above.
        applyTheme();

        // Get Current Flow
        mode = (SearchWritersMode) getIntent().getSerializableExtra("mode");

        // Now get the user whose writers are listed
        writer = (User) getIntent().getSerializableExtra("model");

        // Now Get the Note Social Model
        noteSocial = (NoteSocialModel) getIntent().getSerializableExtra("social");

        // The search bar and the suggested-writers title belong to Search mode only. loadWriters
        // toggles the title again for the blank-search case.
        if (mode != SearchWritersMode.SearchWritersModeSearch) {
            suggestedTitleContainer.setVisibility(View.GONE);
            searchWritersContainer.setVisibility(View.GONE);
        }

        if (mode == SearchWritersMode.SearchWritersModeFollowers) {
            activityTitle.setText("Followers");
        } else if (mode == SearchWritersMode.SearchWritersModeFollowing) {
            activityTitle.setText("Following");
        } else if (mode == SearchWritersMode.SearchWritersModeSearch) {
            activityTitle.setText("Search Writers");
        } else if (mode == SearchWritersMode.SearchWritersModeConversation) {
            activityTitle.setText("Participants");
        } else {
            activityTitle.setText("Writers");
        }

        // Created before loadWriters runs, because loadWriters and findWriters read its
        // scrollListener page and set its users list.
        writersAdapter = new SearchWritersAdapter2(getApplicationContext(), new SearchWritersUserListener(this, this));

        // Set up the writers list
        suggestedWritersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        suggestedWritersList.setLayoutManager(layoutManager);
        suggestedWritersList.setAdapter(writersAdapter);

        // Load Writers List
        this.loadWriters(writersAdapter);

        // Button Handlers
        // Handle Dismiss
        backButton.setOnClickListener(new SearchWritersCloseListener(this));

        // Handle Search Text
        searchInput.addTextChangedListener(new SearchWritersTextWatcher(this));

        // Handle User Swipe Down to Refresh
        refreshLayout.setOnRefreshListener(new SearchWritersRefreshListener(this));

        // Page Listener
        writersAdapter.loadMoreListener = new SearchWritersPageListener(this);
    }

    /**
     * Styles the header, list background, search bar and refresh spinner from
     * ThemeSettings.getCurrent(). It runs in onCreate and again on every onResume, so a theme
     * changed elsewhere shows on return.
     */
    public void applyTheme() {
        ViewStyler.getInstance().tintImage(this.backButton, ThemeSettings.getCurrent().backIconColor);
        ViewStyler.getInstance().styleTextViewColor(this.activityTitle, ThemeSettings.getCurrent().titleColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(this.suggestedWritersTitle, ThemeSettings.getCurrent().subtitleColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(this.dividerLineTopHeader, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().setBackgroundHex(this.container, ThemeSettings.getCurrent().secondaryColor);
        ViewStyler.getInstance().setBackgroundHex(this.headerContainer, ThemeSettings.getCurrent().headerColor);
        ViewStyler.getInstance().tintImage(this.searchIcon, ThemeSettings.getCurrent().subtitleColor);
        ViewStyler.getInstance().styleEditTextColor(this.searchInput, ThemeSettings.getCurrent().inputTextColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().bodyFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(this.searchWritersContainer, ThemeSettings.getCurrent().searchBarColor);
        // A leading "#" is prepended to the accent colour string before it is parsed into the
        // spinner colour.
        this.refreshLayout.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getCurrent().accentColor));
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();

        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * Starts at most one query, chosen by mode, through findWriters. Each query asks for 100 rows
     * and skips 100 per page already loaded: page 0 is rows 1 to 100, and page 2 starts at row
     * 201. Afterwards the adapter is pointed at writers and redrawn.
     */
    public final void loadWriters(SearchWritersAdapter2 listAdapter) {
        // 1. Check subscription data
        final boolean hasPro = SessionManager.INSTANCE.hasProBundle();

        // Bumped before any query is built, so a still-running earlier query becomes stale. This
        // also holds in Conversation mode when no new query starts.
        queryGeneration += 1;

        // Case 1: Get all followers
        if (mode == SearchWritersMode.SearchWritersModeFollowers) {
            // Users whose "following" field matches the listed writer. The pointer is built from
            // the objectId alone, since only identity is compared.
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            // Must stay equal to LIMIT_COUNT, because findWriters marks the last page when fewer
            // than LIMIT_COUNT rows come back.
            query.setLimit(100);
            query.setSkip(LIMIT_COUNT * listAdapter.scrollListener.currentPage);
            ParseUser following = new ParseUser();
            following.setObjectId(writer.objectId);
            query.whereEqualTo("following", following);

            query.orderByAscending("normalizedUsername");

            // Call Find in Background
            findWriters(query);
        }

        // Case 2: Get the Following
        if (mode == SearchWritersMode.SearchWritersModeFollowing) {
            // Mirrors the followers case: users whose "followers" field matches the listed writer.
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.setLimit(100);
            query.setSkip(LIMIT_COUNT * listAdapter.scrollListener.currentPage);
            ParseUser follower = new ParseUser();
            follower.setObjectId(writer.objectId);
            query.whereEqualTo("followers", follower);

            query.orderByAscending("normalizedUsername");
            // Call Find in Background
            findWriters(query);
        }

        // Case 3: Get the Liked
        if (mode == SearchWritersMode.SearchWritersModeLiked) {
            // Queries the "usersWhoLiked" relation of the NoteSocial that has the passed model's
            // objectId.
            ParseObject obj = new ParseObject("NoteSocial");
            obj.setObjectId(noteSocial.objectId);
            ParseQuery<ParseUser> query = obj.<ParseUser>getRelation("usersWhoLiked").getQuery();
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.setLimit(100);
            query.setSkip(LIMIT_COUNT * listAdapter.scrollListener.currentPage);

            query.orderByAscending("normalizedUsername");

            // Call Find in Background
            findWriters(query);
        }

        // Case 4: Get the Search Params
        if (mode == SearchWritersMode.SearchWritersModeSearch || (mode == SearchWritersMode.SearchWritersModeConversation && hasPro && !EditTextUtils.isEmpty(searchInput))) {
            // This block runs in Search mode, or in Conversation mode only with the pro bundle and
            // a non-empty search box; otherwise Conversation starts no query. The suggested title
            // is hidden here and shown again only for a blank search.
            this.suggestedTitleContainer.setVisibility(View.GONE);
            if (!EditTextUtils.isEmpty(searchInput)) {
                // Case 1: User Has Filled Input
                ParseQuery<ParseUser> query = ParseUser.getQuery();
                query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                // Prefix match on the stored normalized name, which is lower-cased, so the input
                // is lower-cased too.
                query.whereStartsWith("normalizedUsername", searchInput.getText().toString().toLowerCase());

                // Must be verified writers
                query.whereExists("email");

                // Ordering by the same lower-cased name that the prefix is matched on keeps the
                // pages alphabetical.
                query.orderByAscending("normalizedUsername");
                query.setLimit(100);
                query.setSkip(LIMIT_COUNT * listAdapter.scrollListener.currentPage);

                // Call Find in Background
                findWriters(query);
            } else {
                // Case 2: User Has Left Blank
                this.suggestedTitleContainer.setVisibility(View.VISIBLE);
                // A blank search lists suggested writers instead, ranked by dailyPushCount and
                // then likeCount, both descending.
                ParseQuery<ParseUser> query = ParseUser.getQuery();
                query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                query.setLimit(100);
                query.setSkip(LIMIT_COUNT * listAdapter.scrollListener.currentPage);

                // ORDER BY "dailyPushCount" DESC, "likeCount" DESC
                query.orderByDescending("dailyPushCount");
                query.addDescendingOrder("likeCount");

                // Must be verified writers
                query.whereExists("email");

                findWriters(query);
            }
        }

        // Update Adapter
        listAdapter.users = writers;
        // findWriters has already run synchronously, so on page 0 the cleared list is shown empty
        // at once. Rows are added later in its callback.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Callers must bump queryGeneration first, as loadWriters does, or a stale result may be kept.
     * The overlay shows only for a first page that is neither a pull-to-refresh nor a typed
     * search.
     */
    public final void findWriters(ParseQuery<ParseUser> query) {
        final int generation = queryGeneration;
        // Page 0 means a fresh list, so earlier rows are dropped and the view jumps to the top.
        // Later pages append to writers.
        if (writersAdapter.scrollListener.currentPage == 0) {
            writers.clear();
            suggestedWritersList.scrollToPosition(0);

            // Also If You are not refreshing, show loading
            if (!refreshLayout.isRefreshing() && EditTextUtils.isEmpty(searchInput)) {
                // Indicate Load
                ProgressOverlay.showOverlayAsync(SearchWritersActivity.this);
            }
        }
        // Indicate Load
        writersAdapter.scrollListener.setLoading(true);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                // Ignore results of a query that has been superseded
                if (generation != queryGeneration) return;

                // Finish The Call
                ProgressOverlay.hideOverlayForActivity(SearchWritersActivity.this);

                // Stop the refreshing
                refreshLayout.setRefreshing(false);

                // Finish Loading
                writersAdapter.scrollListener.setLoading(false);

                // On error nothing is added and isLastPage is left as it was. The overlay, spinner
                // and loading flag were already reset above.
                if (e == null) {
                    Set<String> blockedIds = SessionManager.INSTANCE.getBlockedUserIds();
                    Set<String> internalWriterIds = new HashSet<>();

                    // If this is the last data return, indicate it
                    if (objects.size() < LIMIT_COUNT) {
                        // Tested on the raw count, before blocked users are removed. A full page
                        // of 100 with 3 blocked users adds 97 rows but still allows another page.
                        writersAdapter.scrollListener.isLastPage = true;
                    }

                    // Inside this loop, the loop variable shadows the writer field.
                    for (ParseUser writer : objects) {
                        // Skip blocked users
                        if (!blockedIds.contains(writer.getObjectId())) {
                            writers.add(new User(writer));
                            internalWriterIds.add(writer.getObjectId());
                        }
                    }

                    // Update Array Pointer
                    writersAdapter.users = writers;
                    writersAdapter.notifyDataSetChanged();

                    // Query Writer Ids
                    ParseQuery<ParseUser> query = ParseUser.getQuery();
                    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                    // Second query: among the ids just added, those whose "followers" field
                    // matches the current user. The results go to WriterIdsCallback along with
                    // this activity.
                    query.whereContainedIn("objectId", internalWriterIds);
                    // Make sure I am following this user
                    query.whereEqualTo("followers", ParseUser.getCurrentUser());

                    query.findInBackground(new WriterIdsCallback(SearchWritersActivity.this));
                }
            }
        });
    }
}
