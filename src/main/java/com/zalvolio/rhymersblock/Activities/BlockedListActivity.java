/*
 * Shows the signed-in user's blocked users in a list. onCreate binds the views, attaches a
 * BlockedUsersAdapter, themes the screen and sends one Parse query for Blocked rows, passing the
 * result to BlockedListLoadCallback with this activity, whose blockedUserList and adapter are
 * public for that callback. The theme is applied again on each resume.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ProgressOverlay;
import app.billing.ViewStyler;
import app.listeners.BlockedListLoadCallback;
import app.listeners.CloseBlockedListClickListener;
import app.listeners.PasscodeGuardActivity;
import app.model.ThemeSettings;
import app.model.User;
import app.ui.lists.BlockedUsersAdapter;

/**
 * The users the signed-in user has blocked, from the Blocked rows whose user is them. Each row's
 * remove icon asks to unblock that user.
 */
public class BlockedListActivity extends PasscodeGuardActivity {

    /**
     * Created with the activity, so the list is never null when the load callback fills it.
     */
    public ArrayList<User> blockedUserList = new ArrayList<>();
    public BlockedUsersAdapter blockedUsersAdapter;

    public RelativeLayout container;
    public RelativeLayout headerContainer;
    public TextView activityTitle;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_list);

        container = findViewById(R.id.container);
        headerContainer = findViewById(R.id.header_container);
        activityTitle = findViewById(R.id.activityTitle);
        backButton = findViewById(R.id.back);
        RecyclerView blockedList = findViewById(R.id.rv_blocked_users);

        // The adapter gets this activity as its context: its unblock dialogs need an Activity.
        blockedUsersAdapter = new BlockedUsersAdapter(this);
        blockedList.setLayoutManager(new LinearLayoutManager(this));
        blockedList.setAdapter(blockedUsersAdapter);

        // Themed here, before the query, and again in every onResume.
        applyTheme();
        backButton.setOnClickListener(new CloseBlockedListClickListener(this));

        // BlockedListLoadCallback removes the overlay and fills blockedUserList.
        ProgressOverlay.showOverlayAsync(this);
        // No limit is set, so Parse's default result limit caps how many blocked users can be
        // listed.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Blocked");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        // include("blocked") fetches each row's blocked user with it, so the callback can read
        // that user's fields without further queries.
        query.include("blocked");
        query.findInBackground(new BlockedListLoadCallback(this, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * Reads ThemeSettings.getCurrent() on each call, so it picks up a theme chosen while this
     * screen was in the background.
     */
    public void applyTheme() {
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getCurrent().backIconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getCurrent().titleColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getCurrent().headerColor);
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getCurrent().backgroundColor);
    }
}
