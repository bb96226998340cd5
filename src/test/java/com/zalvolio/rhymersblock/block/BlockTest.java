package com.zalvolio.rhymersblock.block;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.AppTest;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.R;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.billing.AdManager;
import app.billing.BillingManager;
import app.billing.ThemeFontManager;
import app.database.DatabaseHelper;
import app.model.Note;
import app.model.NoteSocialModel;
import app.session.SessionManager;
import app.session.SyncManager;

/** Writers, notes and screens of the Block area, made on the backend as the app makes them. */
public abstract class BlockTest extends AppTest {

    /**
     * Each test is a fresh install: the app's singletons that hold a device's state start empty,
     * and the theme is loaded as the app's start (SplashActivity) loads it before these screens.
     */
    @Before
    public void freshDevice() {
        BillingManager.instance = null;
        AdManager.instance = null;
        DatabaseHelper.instance = null;
        ThemeFontManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stops the screens listening and lets the app's sync finish: the next test starts idle. */
    @After
    public void awaitSyncIdle() {
        SyncManager.getInstance().deleteObservers();
        awaitSync();
    }

    /** Signs up a writer, who becomes the current user as the app's sign-in leaves it. */
    public static ParseUser writer(String prefix) throws ParseException {
        ParseUser user = signUpNewUser(prefix);
        SessionManager.INSTANCE.cacheUserModel();
        return user;
    }

    /** Saves a note of the current user as the app's sync does; the server adds its NoteSocial. */
    public static ParseObject note(String title, String text, boolean isPublic) throws ParseException {
        Note note = new Note();
        note.guid = UUID.randomUUID().toString();
        note.title = title;
        note.text = text;
        note.isPublic = isPublic;
        ParseObject object = note.toParseObject();
        object.save();
        return object;
    }

    /** The note's feed row, read as the feeds and deep links read it. */
    public static NoteSocialModel social(ParseObject note) throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("NoteSocial");
        query.whereEqualTo("note", note);
        query.include("note");
        query.include("note.user");
        return new NoteSocialModel(query.getFirst());
    }

    /** Calls a cloud function as the current user. */
    public static <T> T call(String function, Object... keysAndValues) throws ParseException {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return ParseCloud.callFunction(function, params);
    }

    /** Rows only the server writes, read with the master key it accepts from this machine. */
    public static JSONArray rows(String className, String where) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        URL url = new URL(app.getString(R.string.rb_parse_server_url) + "classes/" + className
                + "?where=" + URLEncoder.encode(where, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.rb_parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", "rhymersblock-master-key");
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
        }
    }

    /** Sets fields that only the server or its staff write, with the master key. */
    public static void masterUpdate(String className, String objectId, String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        URL url = new URL(app.getString(R.string.rb_parse_server_url) + "classes/" + className + "/" + objectId);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.rb_parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", "rhymersblock-master-key");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /** A where clause's pointer value. */
    public static String pointer(String className, String objectId) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + objectId + "\"}";
    }

    /** Opens the note screen with the extra the feed passes. */
    public static NoteActivity open(NoteSocialModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("model", model);
        return Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
    }
}
