package com.zalvolio.rhymersblock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.session.SyncManager;
import bolts.Task;

/**
 * Base of the app's tests and of the start command: Robolectric creates the Application from the
 * manifest, and this does the rest of the device's part before each run. The backend is the
 * Parse Server of stubs/parse-server; names made here are unique, so runs don't meet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpDevice() throws Exception {
        // A device has an ANDROID_ID; Robolectric's has none until the host sets one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // The host creates the manifest's content providers when the app's process starts
        // (Picasso's provider hands Picasso its context). A new process has no file provider
        // paths cached from an earlier run's folders.
        Application app = RuntimeEnvironment.getApplication();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** A name no other run has used: prefix + random letters, lower-case. */
    public static String unique(String prefix) {
        return prefix + Long.toString(Math.abs(new Random().nextLong()), 36);
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 s: Parse works on background
     * threads and calls back on the main looper.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's preferences file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0);
    }

    /** Runs one pass of the app's sync and waits for it and its notification to observers. */
    public static void sync() {
        SyncManager.getInstance().startSync();
        awaitSync();
    }

    /** Waits until the sync passes queued so far have run, and their reload of the screens. */
    public static void awaitSync() {
        AtomicBoolean done = new AtomicBoolean();
        new Handler(SyncManager.syncThread.getLooper()).post(() -> done.set(true));
        await(done::get);
    }

    /**
     * Waits for the app's start to fetch the user it found (the last test's) before another user
     * is made current: a fetch of the current user makes that user current again when it ends.
     */
    public static void awaitStartFetch() {
        ParseUser found = ParseUser.getCurrentUser();
        if (found != null && found.getObjectId() != null) {
            try {
                found.fetchInBackground().waitForCompletion(); // queued behind the start's fetches
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes a new anonymous user the current one, as the app's first start leaves it. Users are
     * switched without logging out, so no session that the app's start still uses is revoked.
     */
    public static void anonymous() throws Exception {
        awaitStartFetch();
        Task<ParseUser> logIn = ParseAnonymousUtils.logInInBackground();
        logIn.waitForCompletion();
        if (logIn.isFaulted()) {
            throw logIn.getError();
        }
    }

    /** Signs up a new user on the backend; the user becomes the current one. */
    public static ParseUser signUpNewUser(String prefix) throws ParseException {
        awaitStartFetch();
        ParseUser user = new ParseUser();
        String name = unique(prefix);
        user.setUsername(name);
        user.setPassword("secret-" + name);
        user.setEmail(name + "@example.com");
        user.put("name", prefix);
        user.signUp();
        return user;
    }
}
