/*
 * Holds session state for the signed-in user on top of one SharedPreferences file: cached user
 * model, ban flag, block lists, activity count and UI toggles. refreshStatus calls the rbStatus
 * cloud function, stores ad and activity values, updates the badge and, for non-anonymous users,
 * queries Blocked rows that BlockListCallback stores. onSignedIn writes device and profile fields
 * to the user, caches the model and keeps the push subscription limited to the user's own channel.
 * signOut and clearUserData both drop the local database and cached model; signOut also logs out
 * and restarts the main activity.
 */
package app.session;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import app.database.ConversationDataManager;
import app.database.DatabaseHelper;

import app.codec.PayloadCodec;

import app.model.User;

import app.billing.BillingManager;
import app.billing.StringCodec;

import com.google.gson.Gson;

public class SessionManager extends Observable {
    /**
     * Created when the class loads, so every accessor shares one object.
     */
    public static final SessionManager INSTANCE = new SessionManager();

    public static String signUpEventName = "SIGN_UP_EVENT";

    // Other names under which callers reach the same instance.
    public static final SessionManager instance = INSTANCE;
    public static final SessionManager PreferenceKeys = INSTANCE;

    public static SessionManager getInstance() { return INSTANCE; }
    
    /**
     * In-memory copy of the user model; null means getCachedUser must reload it from prefs or
     * rebuild it.
     */
    public User cachedUser = null;

    // setChanged() is protected, so other classes go through here.
    public static void markChanged(SessionManager session) {
        session.setChanged();
    }
    
    public SharedPreferences getPrefs() {
        // Every preference in this class lives in this one file, so keys must stay distinct within
        // it.
        return RBApplication.appContext.getSharedPreferences("my_prefs", 0);
    }
    
    public String getServerUrl() {
        // Picks the test endpoint when the configured server URL string contains "test", otherwise
        // the production one.
        return RBApplication.appContext.getResources().getString(R.string.rb_parse_server_url).contains("test") ? "https://publictest.lyricsapp.test" : "https://www.lyricsapp.test";
    }
    
    public boolean isBanned() {
        String rbExc = INSTANCE.getPrefs().getString("rbExc", null);
        // No stored value means no ban has been recorded yet, so this reports false.
        if (rbExc == null) {
            return false;
        }
        return Boolean.parseBoolean(StringCodec.decode(PayloadCodec.decode(rbExc)));
    }
    
    public boolean isNotAnonymous() {
        // Anonymous-linked users count as not signed in for isLoggedIn and isSignedIn too.
        return !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser());
    }

    // Other names of existing members, as their callers use them.
    public SharedPreferences getPreferences() { return getPrefs(); }
    public boolean isLoggedIn() { return isNotAnonymous(); }
    public boolean isSignedIn() { return isNotAnonymous(); }
    public boolean isLocked() { return isBanned(); }
    public boolean shouldAbortLaunch() { return isBanned(); }
    public User getCurrentUser() { return getCachedUser(); }
    public User getCurrentProfile() { return getCachedUser(); }
    public int getUnreadMessageCount() { return getBadgeCount(); }
    public boolean isHighlightRhymeEnabled() { return isRhymeHighlightingEnabled(); }
    public void setHighlightRhymeEnabled(boolean z) { setRhymeHighlighting(z); }
    public void clearSession() { signOut(); }
    public void notifyChanged() { updateBadge(); }
    
    public void refreshStatus() {
        ParseCloud.callFunctionInBackground("rbStatus", new HashMap<String, Object>() {
            {
                long j = getPrefs().getLong("lastCheckedActivityDate", 0);
                // A stored 0 means activity has never been checked, so null is sent instead of a
                // date.
                put("activitySinceDate", j > 0 ? new Date(j) : null);
            }
        }, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, ParseException th) {
                if (((ParseException) th) == null) {
                    if (obj instanceof String) {
                        // Numbers in an untyped Gson Map come back as Double, hence the cast
                        // before intValue, e.g. 3.0 becomes 3.
                        Map map = (Map) new Gson().fromJson((String) obj, Map.class);
                        // A missing areAdsEnabled parses as false.
                        boolean parseBoolean = Boolean.parseBoolean((String) map.get("areAdsEnabled"));
                        SharedPreferences.Editor edit = getPrefs().edit();
                        edit.putBoolean("areAdsEnabled", parseBoolean);
                        edit.apply();
                        Integer valueOf = (Integer) ((Double) map.get("activityCount")).intValue();
                        SharedPreferences.Editor edit2 = getPrefs().edit();
                        edit2.putInt("new_activity_count", valueOf);
                        edit2.apply();
                        // The badge then combines the count just stored with unread conversations.
                        updateBadge();
                        // The checkpoint moves forward only when nothing is new, so a nonzero
                        // count keeps the old date and is counted from it again on the next
                        // refresh.
                        if (valueOf == 0) {
                            Date date = new Date();
                            SharedPreferences.Editor edit3 = getPrefs().edit();
                            edit3.putLong("lastCheckedActivityDate", date.getTime());
                            edit3.apply();
                        }
                    }
                    // Runs whenever the call succeeded, even if the result was not a string. The
                    // two queries are OR'ed: rows this user created and rows that block this user.
                    if (isNotAnonymous()) {
                        ParseQuery<ParseObject> query = new ParseQuery<>("Blocked");
                        query.whereEqualTo("user", ParseUser.getCurrentUser());
                        ParseQuery<ParseObject> query2 = new ParseQuery<>("Blocked");
                        query2.whereEqualTo("blocked", ParseUser.getCurrentUser());
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(query);
                        arrayList.add(query2);
                        ParseQuery.or(arrayList).findInBackground(new BlockListCallback(SessionManager.this));
                    }
                }
            }
        });
    }
    
    /**
     * Sets the launcher badge first, then reports the same count to the server; a launcher without
     * badge support only leads to a debug log when that level is enabled.
     */
    public void updateBadge() {
        final int badgeCount = getBadgeCount();
        try {
            ShortcutBadger.applyCountOrThrow(RBApplication.appContext, badgeCount);
        } catch (ShortcutBadgeException e) {
            if (Log.isLoggable("ShortcutBadger", 3)) {
                Log.d("ShortcutBadger", "Unable to execute badge", e);
            }
        }
        ParseCloud.callFunctionInBackground("clearActivityBadge", new HashMap<String, Object>() {
            {
                put("newValue", Integer.valueOf(badgeCount));
            }
        }, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, ParseException parseException) {
                // A server failure is only logged; the local badge is already set.
                if (parseException != null) {
                    Log.d("SessionManager", "Error clearing activity badge: " + parseException.getMessage());
                }
            }

        });
    }

    /**
     * The helper is closed before its database file is deleted, and its static instance is cleared
     * so the next getInstance builds a fresh one before sync restarts. It then re-fetches the
     * user, refreshes status and returns the UI to the first tab, which needs
     * MainActivity.instance to be set.
     */
    public void clearUserData() {
        this.cachedUser = null;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove("cached_user_model");
        edit.apply();
        SyncManager.getInstance().resetSync();
        DatabaseHelper.getInstance().close();
        RBApplication.appContext.deleteDatabase("rb_database");
        DatabaseHelper.instance = null;
        SyncManager.getInstance().startSync();
        ParseUser.getCurrentUser().fetchInBackground(new SessionCheckCallback(this));
        refreshStatus();
        MainActivity activity = MainActivity.instance;
        activity.bottomNavigation.setSelectedItemId(activity.menuItemIds[0]);
    }

    public int getBadgeCount() {
        // Example: 2 stored activities and 3 unread conversations give 5.
        return getPrefs().getInt("new_activity_count", 0) + ConversationDataManager.getUnreadConversationCount();
    }
    
    public String getChannelName() {
        // Per-user push channel; onSignedIn keeps only this one subscribed.
        return "user-" + ParseUser.getCurrentUser().getObjectId();
    }
    
    public boolean hasProBundle() {
        return BillingManager.getInstance().getPurchasedSkus().contains("probundle1");
    }
    
    public Set<String> getBlockedUserIds() {
        // Copies the stored set before adding to it, since sets from getStringSet must not be
        // modified; the union of both block lists is a new set on each call.
        Set stringSet = new HashSet(getPrefs().getStringSet("blocked_list", new HashSet()));
        stringSet.addAll(getPrefs().getStringSet("blocked_me_list", new HashSet<>()));
        return stringSet;
    }
    
    public boolean isAutocorrectEnabled() {
        // This and the toggles below default to true until written.
        return getPrefs().getBoolean("autocorrect_enabled", true);
    }
    
    public boolean isCursesEnabled() {
        return getPrefs().getBoolean("curses_enabled", true);
    }
    
    public boolean isRhymeHighlightingEnabled() {
        return getPrefs().getBoolean("rhyme_highlighting_enabled", true);
    }
    
    public boolean isRhymeBarShown() {
        return getPrefs().getBoolean("show_rhyme_bar", true);
    }
    
    /**
     * Looks in memory first, then the JSON in prefs, then builds the model from the current user;
     * after cacheUserModel sets cachedUser, the recursive call returns at once.
     */
    public User getCachedUser() {
        if (this.cachedUser == null) {
            String string = getPrefs().getString("cached_user_model", null);
            if (string == null) {
                cacheUserModel();
                return getCachedUser();
            }
            this.cachedUser = new Gson().fromJson(string, User.class);
        }
        return this.cachedUser;
    }
    
    /**
     * Overwrites both the memory copy and the stored JSON, so the two stay in step.
     */
    public void cacheUserModel() {
        String h;
        ParseUser currentUser = ParseUser.getCurrentUser();
        this.cachedUser = new User(currentUser);
        h = new Gson().toJson(this.cachedUser, User.class);
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("cached_user_model", h);
        edit.apply();
    }
    
    public void blockUser(ParseUser parseUser) {
        ParseObject parseObject = new ParseObject("Blocked");
        parseObject.put("user", ParseUser.getCurrentUser());
        parseObject.put("blocked", parseUser);
        // Status is refreshed whether or not the save failed, which re-reads the block lists.
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException parseException) {
                refreshStatus();
            }

        });
    }
    
    public void onSignedIn() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        currentUser.put("androidId", Settings.Secure.getString(RBApplication.appContext.getContentResolver(), "android_id"));
        currentUser.put("isAndroidUser", Boolean.TRUE);
        currentUser.put("followerUpdatesEnabled", Boolean.valueOf(getPrefs().getBoolean("follower_updates_enabled", true)));
        // Only non-anonymous users get a lowercased username stored for lookups.
        if (!ParseAnonymousUtils.isLinked(currentUser)) {
            currentUser.put("normalizedUsername", currentUser.getUsername().toLowerCase());
        }
        currentUser.put("isProUser", Boolean.valueOf(hasProBundle()));
        currentUser.saveInBackground();
        cacheUserModel();
        // Drops every channel except the user's own, then subscribes only if it was missing, e.g.
        // channels [user-a, user-b] for user b unsubscribe user-a and leave user-b alone.
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        List<String> list = currentInstallation.getList("channels");
        if (list != null) {
            for (String str : list) {
                if (!getChannelName().equals(str)) {
                    ParsePush.unsubscribeInBackground(str);
                }
            }
        }
        if (list == null || !list.contains(getChannelName())) {
            ParsePush.subscribeInBackground(getChannelName());
        }
    }
    
    public void setRhymeHighlighting(boolean z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("rhyme_highlighting_enabled", z);
        edit.apply();
    }
    
    public void signOut() {
        // Same database teardown order as clearUserData, done before logout so local data is gone
        // first.
        DatabaseHelper.getInstance().close();
        RBApplication.appContext.deleteDatabase("rb_database");
        DatabaseHelper.instance = null;
        ParseUser.logOut();
        this.cachedUser = null;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove("cached_user_model");
        edit.apply();
        SyncManager.getInstance().resetSync();
        ParseUser.getCurrentUser();
        // Relaunches the main activity with the same flags as BanCheckCallback uses.
        Intent intent = new Intent(RBApplication.appContext, MainActivity.class);
        intent.addFlags(872415232);
        RBApplication.appContext.startActivity(intent);
    }
}
