/*
 * Shows the current user's activity feed from the Parse "Activity" class, 20 items per page,
 * newest first. Paging state lives in the adapter's scroll listener: loadNotifications reads its
 * current page, sets its loading flag and, after a short page, marks the last page. Page zero
 * restarts the list. The load-more and refresh listeners both call loadNotifications, and
 * updateList pushes the collected items into the adapter and toggles the empty message. Items with
 * no triggering user, or from blocked users, are dropped.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import app.billing.ProgressOverlay;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.listeners.ColorUtils;
import app.model.ActivityFeedItem;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.ui.lists.NotificationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationsFragment extends Fragment {
    // MARK: - Properties

    public ArrayList<ActivityFeedItem> notifications;
    public RecyclerView notificationsList;
    public TextView emptyText;
    public SwipeRefreshLayout refreshLayout;
    public NotificationAdapter adapter;

    // MARK: - Lifecycle

    public NotificationsFragment(){
        // Created here so updateList has a list to hand over before any query returns.
        notifications = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ThemeFontManager fontManager = ThemeFontManager.getInstance(getContext());
        ThemeSettings themeSettings = ThemeSettings.getInstance();

        notificationsList = view.findViewById(R.id.rv);
        emptyText = view.findViewById(R.id.tv_no_notifications);
        refreshLayout = view.findViewById(R.id.swiperefresh_items);
        refreshLayout.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor));

        // initAdapter
        adapter = new NotificationAdapter(getContext());
        notificationsList.setHasFixedSize(true);
        notificationsList.setLayoutManager(new LinearLayoutManager(getContext()));
        notificationsList.setAdapter(adapter);

        // update theme
        ViewStyler.getInstance().styleTextViewColor(emptyText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName,
                ThemeSettings.getInstance().fontSize, getActivity());

        // Both listeners are set before the first load, so scrolling further and pull-to-refresh
        // route back into loadNotifications.
        adapter.loadMoreListener = new NotificationsAdapterListener(this);
        refreshLayout.setOnRefreshListener(new NotificationsRefreshListener(this));
        loadNotifications();
    }

    // MARK: - Actions

    public void loadNotifications() {
        // Page zero means a fresh load: the list is replaced and scrolled to the top, and the
        // progress overlay is shown unless the pull-to-refresh spinner is already visible.
        if (adapter.scrollListener.currentPage == 0) {
            notifications = new ArrayList<>();
            notificationsList.scrollToPosition(0);
            if (!refreshLayout.isRefreshing()) {
                ProgressOverlay.showOverlayOnMain((ViewGroup)getView());
            }
        }
        // Set before the query starts; the callback clears it before it checks for an error.
        adapter.scrollListener.setLoading(true);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        // NETWORK_ONLY bypasses Parse's query cache and always asks the server.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.orderByDescending("createdAt");
        // Each include fetches the referenced object in the same response, including the comment's
        // own user one level down.
        query.include("user");
        query.include("triggeringUser");
        query.include("comment"); // include the comment
        query.include("comment.user"); // include the comment's user

        // Skip is the page number times the page size; for example, page 3 skips 60 and returns
        // items 61 to 80.
        query.setSkip(adapter.scrollListener.currentPage * 20);
        query.setLimit(20);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> activities, ParseException e) {
                // Runs on success and on failure. On failure the error is shown, nothing is added
                // and the last-page flag is left unchanged.
                ProgressOverlay.hideOverlayForFragment(NotificationsFragment.this);
                refreshLayout.setRefreshing(false);
                adapter.scrollListener.setLoading(false);
                if (e != null) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                Set<String> blockedUserIds = SessionManager.INSTANCE.getBlockedUserIds();
                if (activities != null) {
                    for (ParseObject act: activities) {
                        ActivityFeedItem afi = new ActivityFeedItem(act);
                        // Kept only when the triggering user exists and is not in the blocked set.
                        if (afi.triggeringUser != null && !blockedUserIds.contains(afi.triggeringUser.objectId)) {
                            notifications.add(afi);
                        }
                    }
                }

                // if fewer than a full page came back, this is the last page
                if (activities == null || activities.size() < 20) {
                    adapter.scrollListener.isLastPage = true;
                }
                // Runs after every successful query, even an empty final page, so the empty
                // message always matches the collected total.
                updateList();
            }
        });

    }

    /**
     * The adapter gets the same list object, not a copy, so items added later on the same page go
     * into it directly.
     */
    public void updateList() {
        adapter.notifications = notifications;
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
