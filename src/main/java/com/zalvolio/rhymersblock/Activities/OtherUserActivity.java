/*
 * Shows another user's profile: a header with name, linked bio, stats and photo, follow and
 * messaging controls, and a paged list of that user's notes. A User passed in the "model" extra
 * goes to setProfileUser. That starts a fetch of the full record and network-only count queries
 * for following in both directions and for notification muting, and their callbacks set the flags
 * and re-run bindProfileHeader. onCreate then finds the views, builds the adapter and attaches
 * listener objects that each hold this activity and reach back into its public fields. loadRhymes,
 * refreshLists and the adapter share the rhymes list and rhymeLookup map, and onResume re-reads
 * the theme and pushes them again.
 */
package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.ConversationDataManager;
import app.database.DatabaseHelper;
import app.listeners.ColorUtils;
import app.listeners.FollowToggleClickListener;
import app.listeners.OtherUserActionListener;
import app.listeners.OtherUserCallback;
import app.listeners.OtherUserCloseListener;
import app.listeners.OtherUserFetchCallback;
import app.listeners.OtherUserImageListener;
import app.listeners.OtherUserNoteOpenListener;
import app.listeners.OtherUserNotesListener;
import app.listeners.OtherUserNotificationsDialogListener;
import app.listeners.OtherUserOptionsListener;
import app.listeners.OtherUserRefreshListener;
import app.listeners.PasscodeGuardActivity;
import app.listeners.StrokeHelper;
import app.ui.lists.PromotedNotesAdapter;
import app.model.Chat;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.model.User;
import app.session.SessionManager;
import app.billing.DeepLinkHandler;
import app.billing.NoteQueries;
import app.billing.ProfileImageLoader;
import app.billing.ProgressOverlay;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.billing.WebContentLoader;

/**
 * Every field is public, so the separate listener and callback classes that are given this
 * activity can read and write them.
 */
public class OtherUserActivity extends PasscodeGuardActivity {

    /**
     * followButton and followStateView are both looked up by R.id.tv_follow in onCreate, so they
     * name one view, and both the header text and the theme styling land on it.
     */
    public TextView titleView, respectLabel, followersLabel, followingLabel, nameView, taglineView, dotsMenu, respectCountView, followingCountView, followersCountView, followStateView, noNotesView,followButton;
    public RecyclerView postsRecycler;
    public ImageView backButton, messageIcon, notificationsIcon,probadgeIcon;
    public CircleImageView profileImage;
    public RelativeLayout containerLayout, followLayout, messagesLayout, headerLayout, noNotesLayout, separatorLayout, separatorNoNotesLayout;
    public SwipeRefreshLayout refreshLayout;

    public PromotedNotesAdapter profileAdapter;
    /**
     * Set only by the asynchronous queries in loadFollowState and loadNotificationState, so they
     * read false until the first successful result arrives.
     */
    public boolean notificationsDisabled, isFollowing, isFollowedBy;

    /**
     * When false, refreshLists hides the empty-state layout whatever the list holds; nothing in
     * this file sets it true.
     */
    public boolean showNoNotes = false;
    /**
     * Null until setProfileUser runs; bindProfileHeader substitutes the signed-in user if it is
     * still null when called.
     */
    public User profileUser = null;
    /**
     * Replaced by a fresh list when loadRhymes starts at page 0; refreshLists hands it to the
     * adapter.
     */
    public List<Note> rhymes = new ArrayList<>();
    public HashMap<String, NoteSocialModel> rhymeLookup = new HashMap<>();

    /**
     * Opens the signed-in user's own profile screen, without any extra, when the card's objectId
     * matches the cached session user. Otherwise it opens this screen with the card serialized
     * under "model". useChild selects startActivityFromChild, passing the caller as both parent
     * and child with request code 0.
     */
    public static void launch(Activity activity, User card, boolean useChild) {
        Intent intent;
        if (SessionManager.INSTANCE.getCachedUser().objectId.equals(card.objectId)) {
            intent = new Intent(activity, CurrentUserProfileActivity.class);
        } else {
            intent = new Intent(activity, OtherUserActivity.class);
            intent.putExtra("model", card);
        }

        if (useChild) {
            activity.startActivityFromChild(activity, intent, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Runs two independent background counts, which may finish in either order; each success sets
     * one flag and rebinds the whole header, and a failure leaves its flag unchanged. This first
     * one counts user rows with the profile's objectId whose followers include the signed-in Parse
     * user, so a count of 1 means isFollowing.
     */
    public void loadFollowState() {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("objectId", profileUser.objectId);
        query.whereEqualTo("followers", ParseUser.getCurrentUser());
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    isFollowing = count > 0;
                    bindProfileHeader(OtherUserActivity.this);
                }
            }
        });

        // Also check if the other user follows the current user
        ParseQuery<ParseUser> otherUserFollowsCurrentUserQuery = ParseUser.getQuery();
        otherUserFollowsCurrentUserQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

        ParseUser otherUserPtr = new ParseUser(); // Create a pointer to the profileUser for query
        otherUserPtr.setObjectId(profileUser.objectId); // Set its objectId

        // The current user's record, counted only if its followers include the other user
        otherUserFollowsCurrentUserQuery.whereEqualTo("objectId", SessionManager.INSTANCE.getCachedUser().objectId);
        otherUserFollowsCurrentUserQuery.whereEqualTo("followers", otherUserPtr);

        // A count above zero means the profile user follows the signed-in user, which canMessage
        // accepts as a reason to show messaging.
        otherUserFollowsCurrentUserQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    isFollowedBy = count > 0;
                    bindProfileHeader(OtherUserActivity.this);
                }
            }
        });
    }

    /**
     * Counts whether the signed-in user's objectId is in the profile user's
     * followersNotificationsDisabled relation, reached through an unfetched pointer that carries
     * only the objectId.
     */
    public void loadNotificationState() {
        ParseUser otherUserPtr = new ParseUser();
        otherUserPtr.setObjectId(profileUser.objectId);
        ParseRelation<ParseUser> relation = otherUserPtr.getRelation("followersNotificationsDisabled");


        ParseQuery query = relation.getQuery();
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("objectId", SessionManager.INSTANCE.getCachedUser().objectId);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    // A count of zero, meaning the signed-in user is not in the relation, sets
                    // notificationsDisabled true and shows notif_bell_on; one or more sets it
                    // false and shows notif_bell_off. On error the flag and icon stay as they
                    // were.
                    notificationsDisabled = count == 0;
                    notificationsIcon.setImageDrawable(getApplicationContext().getDrawable(notificationsDisabled ? R.drawable.notif_bell_on : R.drawable.notif_bell_off));
                }
            }
        });
    }

    /**
     * Static and given an activity so query callbacks and outside listeners can refresh the
     * header. With no profile set it falls back to the signed-in user through setProfileUser,
     * which starts new queries whose callbacks call back here.
     */
    public static void bindProfileHeader(OtherUserActivity activity) {
        if (activity.profileUser == null) {
            activity.setProfileUser(new User(ParseUser.getCurrentUser()));
        }

        User ruser = activity.profileUser;

        String userName = ruser.username;
        activity.nameView.setText(userName);
        activity.taglineView.setText(ruser.tagline);
        activity.linkifyBio();
        activity.respectCountView.setText(Integer.toString(ruser.likeCount));
        activity.followersCountView.setText(Integer.toString(ruser.followerCount));
        activity.followingCountView.setText(Integer.toString(ruser.followingCount));
        ProfileImageLoader.showProfileImage(activity.profileUser, activity.profileImage);

        // The follow label and the bell both depend on isFollowing: an unfollowed profile shows
        // "Follow" and no bell.
        activity.followStateView.setText(activity.isFollowing ? "Following" : "Follow");
        activity.messagesLayout.setVisibility(activity.canMessage() ? View.VISIBLE : View.GONE);
        // With messaging hidden, the follow layout's end is aligned with containerStats; with
        // messaging shown, that rule is removed. The params are set back so the changed rule takes
        // effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.followLayout.getLayoutParams();
        if (activity.canMessage()) {
            layoutParams.removeRule(RelativeLayout.ALIGN_END);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.containerStats);
        }
        activity.followLayout.setLayoutParams(layoutParams);
        activity.notificationsIcon.setVisibility(activity.isFollowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads whatever page the adapter's scroll listener is on. Page 0 means a fresh load: the list
     * is replaced, the view jumps to the top and a progress overlay appears unless the
     * pull-to-refresh spinner is already showing.
     */
    public static void loadRhymes(OtherUserActivity activity) {
        boolean startOver = activity.profileAdapter.scrollListener.currentPage == 0;
        if (startOver) {
            activity.rhymes = new ArrayList<>();
            activity.postsRecycler.scrollToPosition(0);
            if (!activity.refreshLayout.isRefreshing()) {
                ProgressOverlay.showOverlayAsync(activity);
            }
        }

        // The same value 5 goes to the adapter's sortBy and to fetchNotes. setLoading(true) marks
        // a fetch in flight on the scroll listener, and OtherUserNotesListener receives the
        // result.
        activity.profileAdapter.sortBy = 5;
        activity.profileAdapter.scrollListener.setLoading(true);
        NoteQueries.fetchNotes(5,
                activity.profileAdapter.scrollListener.currentPage,
                activity.profileUser.objectId,
                new OtherUserNotesListener(activity));
    }

    /**
     * Pushes the list and lookup into the adapter, then sets the empty state. With showNoNotes
     * set, an empty list makes it VISIBLE and a non-empty one INVISIBLE, which keeps its layout
     * space; without the flag it is GONE.
     */
    public void refreshLists() {
        profileAdapter.setNotes(rhymes);
        profileAdapter.addProfiles(rhymeLookup);
        if (showNoNotes) {
            noNotesLayout.setVisibility(rhymes.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            noNotesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when a different object reference arrives, so passing the same User again starts
     * no queries, while an equal but distinct object still reloads everything.
     */
    public void setProfileUser(User card) {
        if (profileUser != card) {
            profileUser = card;
            if (profileUser != null) {
                // Fetch the full user record.
                ParseQuery<ParseUser> query = new ParseQuery<>(ParseUser.class);
                query.whereEqualTo("objectId", profileUser.objectId);
                // OtherUserFetchCallback receives the first ParseUser matching this objectId.
                query.getFirstInBackground(new OtherUserFetchCallback(this));
            }

            // Runs for every new reference, while the fetch above is still pending, so these
            // queries use only the objectId already in the passed User.
            loadFollowState();
            loadNotificationState();
        }
    }


    /**
     * Reads ThemeSettings.current() for each view, so calling it again restyles the screen after a
     * theme change. Colours are hex strings without a leading "#", which is prepended wherever
     * Color.parseColor is used directly.
     */
    public final void applyTheme() {
        ViewStyler.getInstance().styleTextViewColor(taglineView, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(dotsMenu, ThemeSettings.current().accentColor, ThemeSettings.fonts().fontName, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(followButton, ThemeSettings.current().subtleColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(respectCountView, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(followingCountView, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(followersCountView, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(titleView, ThemeSettings.current().titleColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(respectLabel, ThemeSettings.current().textColor, ThemeSettings.current().labelFontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(followersLabel, ThemeSettings.current().textColor, ThemeSettings.current().labelFontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(followingLabel, ThemeSettings.current().textColor, ThemeSettings.current().labelFontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(nameView, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(noNotesView, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(separatorLayout, ThemeSettings.current().accentColor );
        ViewStyler.getInstance().setBackgroundHex(headerLayout, ThemeSettings.current().headerColor);
        ViewStyler.getInstance().setBackgroundHex(separatorNoNotesLayout, "BB" + ThemeSettings.current().dividerColor);
        ViewStyler.getInstance().setBackgroundHex(containerLayout, ThemeSettings.current().backgroundColor);
        ((GradientDrawable)messagesLayout.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.current().surfaceColor));
        ((GradientDrawable)followLayout.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.current().surfaceColor));
        // The messages, follow and dots-menu backgrounds must be GradientDrawables, or the casts
        // throw ClassCastException. StrokeHelper receives the dots menu's background with
        // surfaceColor and 3, and the ViewStyler it returns tints the message icon.
        ViewStyler styler = StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.current().surfaceColor, ((GradientDrawable)dotsMenu.getBackground()), 3);
        styler.tintImage(messageIcon, ThemeSettings.current().subtleColor);
        ViewStyler.getInstance().tintImage(probadgeIcon, ThemeSettings.current().accentColor);
        ViewStyler.getInstance().tintImage(notificationsIcon, ThemeSettings.current().iconColor);
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.current().iconColor);
        // The profile photo gets an accent-coloured border of width 4.
        profileImage.setBorderColor(Color.parseColor("#" + ThemeSettings.current().accentColor));
        profileImage.setBorderWidth(4);
        ViewStyler.getInstance().setBackgroundHex(noNotesLayout, ThemeSettings.current().backgroundColor);
        // The pull-to-refresh spinner uses the accent colour.
        refreshLayout.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // ThemeFontManager, ThemeSettings and a new DatabaseHelper are created or read here, and
        // their return values are not kept.
        ThemeFontManager.getInstance(getApplicationContext());
        ThemeSettings.current();
        new DatabaseHelper(getApplicationContext());

        // Runs before any view is looked up; its queries finish in the background, and their
        // callbacks write to views such as notificationsIcon and the header fields assigned below.
        this.setProfileUser((User) this.getIntent().getSerializableExtra("model"));

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        messagesLayout = (RelativeLayout) findViewById(R.id.rl_messages);
        headerLayout = (RelativeLayout) findViewById(R.id.header_container);
        noNotesLayout = (RelativeLayout) findViewById(R.id.container_no_notes);
        separatorLayout = (RelativeLayout) findViewById(R.id.rl_separator);
        separatorNoNotesLayout = (RelativeLayout) findViewById(R.id.rl_separator_no_notes);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_items);

        titleView = (TextView) findViewById(R.id.activityTitle);
        respectLabel = (TextView) findViewById(R.id.tvRespect);
        followersLabel = (TextView) findViewById(R.id.tvFollowers);
        followingLabel = (TextView) findViewById(R.id.tvFollowing);
        nameView = (TextView) findViewById(R.id.name_user);
        taglineView = findViewById(R.id.tagline_user);
        dotsMenu = (TextView) findViewById(R.id.tv_dots);
        followButton = (TextView) findViewById(R.id.tv_follow);
        respectCountView = (TextView) findViewById(R.id.numRespect);
        followingCountView = (TextView) findViewById(R.id.numFollowing);
        followersCountView = (TextView) findViewById(R.id.numFollowers);
        followStateView = (TextView) findViewById(R.id.tv_follow);
        noNotesView = (TextView) findViewById(R.id.tv_no_notes);
        postsRecycler = (RecyclerView) findViewById(R.id.rv_profile);

        backButton = (ImageView) findViewById(R.id.back);
        messageIcon = (ImageView) findViewById(R.id.iv_message_icon);
        notificationsIcon = (ImageView) findViewById(R.id.notifications_icon);
        probadgeIcon = findViewById(R.id.probadge);

        profileImage = (CircleImageView) findViewById(R.id.iv_user_signedin);

        // The adapter exists before bindUser and applyTheme run; the list uses a vertical,
        // non-reversed linear layout.
        profileAdapter = new PromotedNotesAdapter(this, new OtherUserNoteOpenListener(this, this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        postsRecycler.setLayoutManager(layoutManager);

        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size.
        postsRecycler.setHasFixedSize(true);
        postsRecycler.setAdapter(profileAdapter);

        // bindUser fills only what the passed User already holds; the header counts arrive later
        // through bindProfileHeader.
        bindUser();
        applyTheme();

        backButton.setOnClickListener(new OtherUserCloseListener(this));
        messagesLayout.setOnClickListener(new OtherUserActionListener(this));
        followLayout.setOnClickListener(new FollowToggleClickListener(this));
        // Each label and its count open the same kind of list, but each gets its own listener
        // class.
        followingLabel.setOnClickListener(new FollowingListClickListener(this, this));
        followingCountView.setOnClickListener(new FollowingCountClickListener(this, this));
        followersLabel.setOnClickListener(new FollowersListClickListener(this, this));
        followersCountView.setOnClickListener(new FollowersCountClickListener(this, this));
        notificationsIcon.setOnClickListener(new OtherUserNotificationsDialogListener(this, this));
        dotsMenu.setOnClickListener(new OtherUserOptionsListener(this, this));
        profileImage.setOnClickListener(new OtherUserImageListener(this, this));
        profileAdapter.loadMoreListener = new OtherUserCallback(this);
        refreshLayout.setOnRefreshListener(new OtherUserRefreshListener(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The profile switches to the new intent's "model" extra, and queries run again if it is a
        // different object.
        this.setProfileUser((User) intent.getSerializableExtra("model"));
    }

    @Override
    public void onResume() {
        // Restyles, rebinds text and pushes the lists again on every return; header counts and
        // notes are not re-queried here.
        super.onResume();

        applyTheme();
        ViewStyler.getInstance().styleStatusBar(this);
        bindUser();

        refreshLists();
    }

    public void linkifyBio() {
        int linkColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor);
        taglineView.setLinkTextColor(linkColor);

        final ForegroundColorSpan fcs = new ForegroundColorSpan(linkColor);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(taglineView.getText());
        final Pattern p = Pattern.compile("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");
        final Matcher m = p.matcher(ssb);
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();
            final String url = ssb.subSequence(start, end).toString();

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A tap first offers the URL to DeepLinkHandler, and only when that returns
                    // false does it open in an HTML dialog.
                    if (!DeepLinkHandler.openDeepLink(OtherUserActivity.this, url)) {
                        WebContentLoader.showHtmlDialog(OtherUserActivity.this, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod passes touches on the TextView to the ClickableSpans; without it the
        // links would draw but not respond to taps.
        taglineView.setMovementMethod(LinkMovementMethod.getInstance());
        taglineView.setText(ssb);
    }

    /**
     * Messaging is allowed if the profile user follows the signed-in user, is an administrator, or
     * the session has the pro bundle. isFollowedBy starts false, so before its query returns only
     * the other two count.
     */
    public boolean canMessage() {
        return isFollowedBy || profileUser.isAdministrator || SessionManager.INSTANCE.hasProBundle();
    }

    /**
     * Reuses the first stored conversation whose other user equals profileUser. Otherwise it
     * builds one with a random UUID guid, the current time in milliseconds, and the signed-in and
     * profile users as its two members.
     */
    public void openChat() {
        Chat chat = null;
        for (Chat msgChat : ConversationDataManager.getAllConversations()) {
            if (msgChat.getOtherUser() != null && msgChat.getOtherUser().equals(profileUser)) {
                chat = msgChat;
                break;
            }
        }

        if (chat == null) {
            chat = new Chat();
            chat.guid = UUID.randomUUID().toString();
            chat.updatedTime = new Date().getTime();

            ArrayList<User> users = new ArrayList<>();
            users.add(SessionManager.INSTANCE.getCachedUser());
            users.add(profileUser);
            chat.setMembers(users);
        }

        // This screen finishes before the chat starts, so backing out of the chat does not return
        // here.
        this.finish();
        Intent intent = new Intent(this, SingleChatActivity.class);
        intent.putExtra("chatDetails", chat);
        startActivity(intent);
    }

    /**
     * Does nothing while profileUser is null. For a user named rapper1 the empty-state text reads
     * "rapper1 has no Public Rhymes."; the pro badge shows only when isProUser is set.
     */
    public final void bindUser() {
        if (profileUser != null) {
            nameView.setText(profileUser.username);
            taglineView.setText(profileUser.tagline);

            noNotesView.setText(profileUser.username + " has no Public Rhymes.");
            linkifyBio();
            if (profileUser.isProUser) {
                probadgeIcon.setVisibility(View.VISIBLE);
            } else {
                probadgeIcon.setVisibility(View.GONE);
            }
        }
    }
}
