package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.AppTest;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.StartApp;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.profile.ProfileFragment;
import app.profile.SettingsFragment;
import app.session.SessionManager;

/**
 * Helpers of the accounts, profiles and settings tests: the app is started as the host starts it,
 * and each screen the app starts is opened from the intent the app gave.
 */
public abstract class UsersTest extends AppTest {

    /** Session tokens by user id: a user that is no longer the current one loses its own. */
    static final Map<String, String> sessions = new HashMap<>();

    /** A new account, made from a new anonymous user as the app's sign-up makes it; it is current. */
    static ParseUser newUser(String prefix) throws Exception {
        anonymous();
        ParseUser user = signUpNewUser(prefix);
        // As the app's sign-in leaves every account: the lower-cased name that writer search reads.
        user.put("normalizedUsername", user.getUsername().toLowerCase());
        user.save();
        sessions.put(user.getObjectId(), user.getSessionToken());
        return user;
    }

    /** Many accounts at once, signed up straight on the backend (names prefix + 000…); their ids. */
    static List<String> accounts(String prefix, int count) {
        String server = RuntimeEnvironment.getApplication().getString(R.string.rb_parse_server_url);
        OkHttpClient http = new OkHttpClient();
        return IntStream.range(0, count).parallel().mapToObj(i -> {
            String name = prefix + String.format("%03d", i);
            String body = "{\"username\":\"" + name + "\",\"password\":\"p\",\"email\":\"" + name
                    + "@example.com\",\"normalizedUsername\":\"" + name + "\"}";
            Request request = new Request.Builder().url(server + "users")
                    .header("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_app_id))
                    .header("X-Parse-Client-Key", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_client_key))
                    .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
            try (Response response = http.newCall(request).execute()) {
                return new JSONObject(response.body().string()).getString("objectId");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.toList());
    }

    /** Makes the user the current one again. */
    static ParseUser become(ParseUser user) throws Exception {
        return ParseUser.become(sessions.get(user.getObjectId()));
    }

    /** Starts the app with the given user (null: a new anonymous one) and returns MainActivity. */
    static MainActivity startApp(ParseUser user) throws Exception {
        if (user == null) {
            anonymous();
        } else if (ParseUser.getCurrentUser() != user) {
            become(user);
        }
        SessionManager.INSTANCE.cachedUser = null;
        return (MainActivity) StartApp.follow(2).get(1);
    }

    /** Public rhymes of the user as the feed stores them: a Note and its NoteSocial, newest last. */
    static void publish(ParseUser user, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            ParseObject note = new ParseObject("Note");
            note.put("user", user);
            note.put("title", "Rhyme " + i);
            note.put("text", "line " + i);
            note.put("isPublic", true);
            note.put("publishedDate", new Date(1000L * i));
            note.save();
            // The feed's cloud code makes a public note's NoteSocial; where it is not there yet,
            // the row is made here.
            if (ParseQuery.getQuery("NoteSocial").whereEqualTo("note", note).count() > 0) {
                continue;
            }
            ParseObject social = new ParseObject("NoteSocial");
            social.put("note", note);
            social.put("user", user);
            social.put("isPublic", true);
            social.put("publishedDate", new Date(1000L * i));
            social.save();
        }
    }

    /** The parameters of setUserFollowed that follow this user. */
    static Map<String, Object> follow(ParseUser user) {
        Map<String, Object> params = new HashMap<>();
        params.put("toFollow", true);
        params.put("userId", user.getObjectId());
        return params;
    }

    /** Runs a cloud function as another user, as that user's own app would call it. */
    static void callAs(ParseUser user, String function, Map<String, Object> params) throws Exception {
        ParseUser me = ParseUser.getCurrentUser();
        become(user);
        try {
            ParseCloud.callFunction(function, params);
        } finally {
            become(me);
        }
    }

    /** Pulls the list down: the refresh listener the app attached runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static ProfileFragment profileTab(MainActivity main) {
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[2]);
    }

    static SettingsFragment settingsTab(MainActivity main) {
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[3]);
    }

    /** The activity the app started last, which must be of this type, created as the host does. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, waiting for one to be started. */
    static Intent nextIntent() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the activities started so far, so that nextIntent waits for a new one. */
    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the visible text view that shows this text, anywhere under the given view. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
