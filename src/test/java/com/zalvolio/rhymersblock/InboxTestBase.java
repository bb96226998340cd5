package com.zalvolio.rhymersblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.ThemeFontManager;
import app.database.DatabaseHelper;
import app.model.User;
import app.session.SessionManager;
import app.session.SyncManager;

/**
 * Chat and activity feed tests: users made on the backend, one "device" (the app's local data) at
 * a time, and the backend's REST API for what other users' devices or other areas' server code do.
 */
public abstract class InboxTestBase extends AppTest {

    @Before
    public void freshSingletons() {
        clearSingletons();
        // The app's start (SplashActivity) loads the theme before any screen is shown.
        ThemeFontManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs out, once the app's own saves of the user are done (they would sign the user in
     * again), so that the next test starts on a fresh install.
     */
    @After
    public void signOut() throws Exception {
        if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getSessionToken() != null) {
            ParseUser.getCurrentUser().save();
        }
        ParseUser.logOut();
        clearSingletons();
    }

    /** The app's singletons outlive one test's Application: a device starts without them. */
    static void clearSingletons() {
        SyncManager.getInstance().deleteObservers();
        DatabaseHelper.instance = null;
        SessionManager.INSTANCE.cachedUser = null;
    }

    /** Session tokens by user id. */
    static final Map<String, String> tokens = new HashMap<>();

    /**
     * A new user signed up on the backend (by its own device: the SDK's user here stays as it is),
     * with the lower-cased name the app's search reads.
     */
    public static User newUser(String prefix) throws Exception {
        User user = new User();
        user.username = unique(prefix);
        user.name = prefix;
        Map<String, Object> reply = rest("POST", "users", new User(), map("username", user.username, "password", "pw",
                "email", user.username + "@example.com", "name", prefix, "normalizedUsername", user.username));
        user.objectId = (String) reply.get("objectId");
        tokens.put(user.objectId, (String) reply.get("sessionToken"));
        return user;
    }

    /**
     * Signs in on this device as the app does after a log-in: the local data starts over, and
     * screens still open from the last user no longer follow the sync.
     */
    public static void signIn(User user) throws Exception {
        // As on a device, the start saves the anonymous user that the default ACL names first.
        if (ParseUser.getCurrentUser().getObjectId() == null) {
            await(() -> ParseUser.getCurrentUser().getObjectId() != null);
        }
        SyncManager.getInstance().deleteObservers();
        ParseUser.become(tokens.get(user.objectId));
        DatabaseHelper.getInstance().close();
        RuntimeEnvironment.getApplication().deleteDatabase("rb_database");
        DatabaseHelper.instance = null;
        SessionManager.INSTANCE.cachedUser = null;
        SessionManager.INSTANCE.getPrefs().edit().clear().commit();
        SessionManager.INSTANCE.cacheUserModel();
    }

    /**
     * A call to the backend's REST API as the user (no one when the user has no objectId), or
     * with the master key when user is null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> rest(String method, String path, User user, Object body) throws Exception {
        String server = RuntimeEnvironment.getApplication().getString(R.string.rb_parse_server_url);
        HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_app_id));
        if (user != null) {
            http.setRequestProperty("X-Parse-Client-Key", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_client_key));
            if (user.objectId != null) {
                http.setRequestProperty("X-Parse-Session-Token", tokens.get(user.objectId));
            }
        } else {
            http.setRequestProperty("X-Parse-Master-Key", "rhymersblock-master-key");
        }
        if (body != null) {
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        boolean ok = http.getResponseCode() < 300;
        try (InputStream in = ok ? http.getInputStream() : http.getErrorStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!ok) {
                throw new AssertionError(method + " " + path + ": " + reply);
            }
            return new Gson().fromJson(reply, Map.class);
        }
    }

    /** A cloud function called by the user's own device (another device than this one). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(User user, String function, Object... keyValues) throws Exception {
        return (Map<String, Object>) rest("POST", "functions/" + function, user, map(keyValues)).get("result");
    }

    /** Objects of a class that match the where clause, read with the master key. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> find(String className, Object... where) throws Exception {
        String query = java.net.URLEncoder.encode(new Gson().toJson(map(where)), "UTF-8");
        return (List<Map<String, Object>>) rest("GET", "classes/" + className + "?where=" + query, null, null).get("results");
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> pointer(String className, String objectId) {
        return map("__type", "Pointer", "className", className, "objectId", objectId);
    }

    public static Map<String, Object> date(long millis) {
        return map("__type", "Date", "iso", java.time.Instant.ofEpochMilli(millis).toString());
    }

    /** The user's member row (ConvoUsers) of the conversation on the backend. */
    static Map<String, Object> row(Map<String, Object> conversation, User user) throws Exception {
        return find("ConvoUsers", "conversation", pointer("Conversation", (String) conversation.get("objectId")),
                "user", pointer("_User", user.objectId)).get(0);
    }

    /** follower follows followed, as the users area stores it: both relations. */
    public static void follow(User follower, User followed) throws Exception {
        rest("PUT", "classes/_User/" + follower.objectId, null, map("following",
                map("__op", "AddRelation", "objects", List.of(pointer("_User", followed.objectId)))));
        rest("PUT", "classes/_User/" + followed.objectId, null, map("followers",
                map("__op", "AddRelation", "objects", List.of(pointer("_User", follower.objectId)))));
    }

    /** A 1:1 or group chat started on another device by from, with its first message. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> chatFrom(User from, String text, User... others) throws Exception {
        List<String> members = new ArrayList<>();
        for (User other : others) {
            members.add(other.objectId);
        }
        String guid = java.util.UUID.randomUUID().toString();
        call(from, "postMessage", "guid", guid, "message", text, "isFirst", true, "members", members);
        return find("Conversation", "guid", guid).get(0);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    /** The next screen the app started. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the backend shows what the check reads (a lookup that finds nothing yet is false). */
    public static void awaitServer(Check check) {
        await(() -> {
            try {
                return check.holds();
            } catch (IndexOutOfBoundsException notYet) {
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    public interface Check {
        boolean holds() throws Exception;
    }
}
