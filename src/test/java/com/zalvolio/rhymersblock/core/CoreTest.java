package com.zalvolio.rhymersblock.core;


import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.AppTest;
import com.zalvolio.rhymersblock.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.billing.BillingManager;
import app.billing.ThemeFontManager;
import app.database.DatabaseHelper;
import app.session.SessionManager;
import app.session.SyncManager;

/**
 * Start-up, session, sync and purchase tests. The app's singletons outlive one test's Application,
 * so each test starts as a device does, without them, and leaves no purchases behind.
 */
public abstract class CoreTest extends AppTest {

    @Before
    public void freshDevice() {
        BillingManager.instance = null;
        DatabaseHelper.instance = null;
        SessionManager.INSTANCE.cachedUser = null;
        SyncManager.getInstance().deleteObservers();
        // Loaded by the splash, before any other screen.
        ThemeFontManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void leave() {
        freshDevice();
    }

    /** Signs up a new user, who becomes the current one (an anonymous user is upgraded to it). */
    static ParseUser signUp(String prefix) throws ParseException {
        signUpNewUser(prefix);
        return ParseUser.getCurrentUser();
    }

    /** A call to the backend's REST API as the given session (what another device does). */
    static int rest(String method, String path, String sessionToken) throws Exception {
        String server = RuntimeEnvironment.getApplication().getString(R.string.rb_parse_server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_app_id));
        c.setRequestProperty("X-Parse-Client-Key", RuntimeEnvironment.getApplication().getString(R.string.rb_parse_client_key));
        c.setRequestProperty("X-Parse-Session-Token", sessionToken);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes());
        }
        return c.getResponseCode();
    }
}
