package com.zalvolio.rhymersblock.rhymebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.AppTest;
import com.zalvolio.rhymersblock.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.billing.ThemeFontManager;
import app.database.DatabaseHelper;
import app.database.NoteDataManager;
import app.model.Folder;
import app.model.Note;
import app.profile.RhymeListFragment;
import app.session.SessionManager;
import app.session.SyncManager;
import app.util.DataHelper;

/** Helpers of the rhyme book tests: notes and folders made on the device, the tab, the screens. */
public abstract class RhymeTest extends AppTest {

    @Before
    @After
    public void freshDevice() {
        // Each test is a new install: the app's database and theme are read from its own files,
        // and no screen of an earlier test listens for sync or session events.
        DatabaseHelper.instance = null;
        ThemeFontManager.instance = null;
        SyncManager.getInstance().deleteObservers();
        SessionManager.INSTANCE.deleteObservers();
    }

    @Before
    @After
    public void unpaid() {
        // The billing stand-in answers unpaid; a test that needs the bundle records it itself.
        BillingManager.getInstance().getPurchasedSkus().clear();
    }

    /** Records the pro bundle through the app's own billing code, as a purchase does. */
    static void buyProBundle() {
        BillingManager.getInstance().recordPurchase("probundle1");
    }

    static Note note(String title, String text, String folder, long modified) {
        Note n = new Note();
        n.guid = unique("g");
        n.title = title;
        n.text = text;
        n.folderId = folder;
        n.createdTime = modified;
        n.modifiedTime = modified;
        n.position = NoteDataManager.saveNote(n);
        return n;
    }

    /** The server's copy of a note that a sync sent. */
    static ParseObject onServer(Note n) throws Exception {
        return ParseQuery.getQuery("Note").get(NoteDataManager.getNoteById(n.position).objectId);
    }

    static int made = 0;

    static Folder folder(String name, String parent) {
        Folder f = new Folder();
        f.setGuid(unique("f"));
        f.setName(name);
        f.setParentFolderId(parent);
        // later folders are newer, and listed above the older ones
        f.setCreatedTime(System.currentTimeMillis() + made);
        f.setModifiedTime(System.currentTimeMillis() + made++);
        DataHelper.saveFolder(f);
        return f;
    }

    /**
     * Lets the start's fetch and save of the current user come back before it is switched: a save
     * that ends later signs that user in again, and an anonymous user must be saved first, as on a
     * device, since the default ACL names it (else every later save of a new object fails). A new
     * install's anonymous user is signed up by the start's own save (after its fetch), and a second
     * save while that one runs would sign it up again.
     */
    static void settled() throws ParseException {
        ParseUser last = ParseUser.getCurrentUser();
        awaitStartFetch();
        idle();
        await(() -> last.getObjectId() != null);
        last.save();
    }

    static void writer(String prefix) throws ParseException {
        settled();
        signUpNewUser(prefix);
    }

    static ActivityController<MainActivity> mainScreen;

    /** The app started on its Rhyme Book tab, for a new signed-up writer (the tab needs one). */
    static RhymeListFragment rhymeBook() throws ParseException {
        writer("writer");
        mainScreen = open(MainActivity.class, null);
        MainActivity main = mainScreen.get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_rhyme_book);
        idle();
        return (RhymeListFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[0]);
    }

    static ActivityController<AddNewRhymeActivity> editorScreen;

    /** The editor on a stored note, as the list opens it. */
    static AddNewRhymeActivity editor(Note n) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewRhymeActivity.class);
        intent.putExtra("noteId", n.position);
        editorScreen = open(AddNewRhymeActivity.class, intent);
        return editorScreen.get();
    }

    /** Back on the list after a screen closed: the host resumes it. */
    static void backToList() {
        mainScreen.pause().stop().restart().start().resume();
        idle();
    }

    /** The host shows or hides the soft keyboard, which covers the lower half of the window. */
    static void keyboard(Activity screen, boolean up) {
        View window = screen.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(up ? window.getHeight() / 2 : window.getHeight());
        window.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper, with the next frames (layout) in it. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the activity the app asked for last, as the host does. */
    static <T extends Activity> T next(Class<T> type) {
        lastStarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", lastStarted);
        assertEquals(type.getName(), lastStarted.getComponent().getClassName());
        return open(type, lastStarted).get();
    }

    static final List<ActivityController<?>> screens = new ArrayList<>();

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    @After
    public void closeScreens() {
        // The host ends the screens with the test, so none of them works on (an editor autosaves).
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished or destroyed by the test itself
            }
        }
        screens.clear();
    }

    static Intent lastStarted;

    /** The host hands the result of the finished screen back to the one that asked for it. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(lastStarted, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts shown under v, in order. */
    static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The shown view under v whose text is text. */
    static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View v, String text) {
        View view = text(v, text);
        assertNotNull("not shown: " + text, view);
        // the row or button around the text takes the tap
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
