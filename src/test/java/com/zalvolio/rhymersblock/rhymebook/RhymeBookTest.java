/*
 * Drives the Rhyme Book tab end to end. Each test stores notes or folders in the app's local
 * database through the RhymeTest helpers. It then opens the tab for a newly signed-up writer and
 * taps views found by their shown text. Finally it checks the list rows, the editor that the tap
 * started, and the stored or server copy of the note. A tap on the list starts an activity, `next`
 * opens that activity, and `backToList` resumes the host so the list is read again. The last test
 * starts from MainActivity instead and signs up through the form before the editor opens.
 */
package com.zalvolio.rhymersblock.rhymebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.database.NoteDataManager;
import app.model.Folder;
import app.model.Note;
import app.profile.RhymeListFragment;

public class RhymeBookTest extends RhymeTest {

    @Test
    public void theListShowsNotesNewestFirstSortsByTitleAndSearchOpensTheMatchingNote() throws Exception {
        // Zulu has the later modified time (2000 against 1000), so the default order lists it
        // above Alpha even though Alpha comes first by title.
        note("Zulu", "z", null, 2000);
        note("Alpha", "first line\nsecond verse here", null, 1000);
        RhymeListFragment list = rhymeBook();
        View rv = list.getView().findViewById(R.id.rv);
        List<String> titles = Arrays.asList("Zulu", "Alpha");
        List<String> rows = shown(rv);
        // retainAll drops every other shown text, such as add buttons and body lines, and leaves
        // only the two titles in the order they appear.
        rows.retainAll(titles);
        assertEquals(titles, rows);

        // Settings opens the options dialog, and the title option re-sorts the rows
        // alphabetically; idle lets the list lay out the new order.
        list.getView().findViewById(R.id.rl_settings).performClick();
        dialog().findViewById(R.id.container_option_title).performClick();
        idle();
        rows = shown(rv);
        rows.retainAll(titles);
        assertEquals(Arrays.asList("Alpha", "Zulu"), rows);

        ((EditText) list.getView().findViewById(R.id.searchET)).setText("VERSE");
        // The query is upper case while the body holds a lower-case "verse" on its second line. A
        // hit therefore shows that search ignores case and looks into note bodies, and the result
        // row shows the matching line.
        View results = list.getView().findViewById(R.id.rv_search);
        // Search results fill in asynchronously, so await polls until the matching line is among
        // the shown texts.
        await(() -> shown(results).contains("second verse here"));
        click(results, "second verse here");
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        // The editor opened from the body line carries Alpha's title, so the result row leads back
        // to the right note.
        assertEquals("Alpha", editor.titleEditText.getText().toString());
    }

    @Test
    public void theFolderDisplayShowsChildFoldersAndTheCurrentFolder() throws Exception {
        // unpaid clears every recorded purchase around each test, so this test records the bundle
        // itself before choosing the folders option.
        buyProBundle();
        Folder drafts = folder("Drafts", null);
        note("Inside", "x", drafts.guid, 1000);
        RhymeListFragment list = rhymeBook();
        list.getView().findViewById(R.id.rl_settings).performClick();
        dialog().findViewById(R.id.container_option_folders).performClick();
        idle();
        View rv = list.getView().findViewById(R.id.rv);
        // With folders on, the note filed in Drafts is not listed at the top level.
        assertFalse(shown(rv).contains("Inside"));
        click(rv, "Drafts");
        // The shown texts are the failure message, so a missing header prints the whole row list.
        assertTrue(shown(rv).toString(), shown(rv).contains("Current Folder: Drafts"));
        assertTrue(shown(rv).contains("Inside"));
        // Tapping the current-folder header goes back up a level, where Drafts is listed again.
        click(rv, "Current Folder: Drafts");
        assertTrue(shown(rv).contains("Drafts"));
    }

    @Test
    public void theListHidesItsToolsUnderTheKeyboardAndIsStillOtherwise() throws Exception {
        RhymeListFragment list = rhymeBook();
        // The first second lets the start's own layouts and posted work finish before layouts are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AtomicInteger layouts = new AtomicInteger();
        // Every global layout from here on is counted; with nothing changed for two seconds, the
        // count must stay 0.
        list.getView().getViewTreeObserver().addOnGlobalLayoutListener(layouts::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, layouts.get());

        // keyboard halves the display height, and the list then hides its settings row and bottom
        // navigation; restoring the full height shows both again.
        keyboard(list.getActivity(), true);
        assertEquals(View.GONE, list.settingsContainer.getVisibility());
        assertEquals(View.GONE, list.bottomNav.getVisibility());
        keyboard(list.getActivity(), false);
        assertEquals(View.VISIBLE, list.settingsContainer.getVisibility());
        assertEquals(View.VISIBLE, list.bottomNav.getVisibility());
    }

    @Test
    public void aNewNoteIsAutosavedSavedOnBackAndListed() throws Exception {
        RhymeListFragment list = rhymeBook();
        list.getView().findViewById(R.id.add_new).performClick();
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        // A unique title lets the final check find this very note in the list.
        String title = unique("Song ");
        editor.titleEditText.setText(title);
        editor.contentEditText.setText("one line");
        // No save is pressed, so the editor must store the note by itself after the text changes;
        // the test waits until a row exists under editor.noteId.
        await(() -> NoteDataManager.getNoteById(editor.noteId) != null);
        Note saved = NoteDataManager.getNoteById(editor.noteId);
        assertEquals(title, saved.title);
        assertEquals("one line", saved.text);

        editor.contentEditText.setText("one line\ntwo lines");
        // Back must finish the editor and store the second line right away, because the database
        // is read without waiting.
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("one line\ntwo lines", NoteDataManager.getNoteById(editor.noteId).text);
        // Resuming the host makes the list reload, so the new title shows.
        backToList();
        assertTrue(shown(list.getView().findViewById(R.id.rv)).contains(title));
    }

    @Test
    public void aNoteLeftEmptyIsNotKept() throws Exception {
        RhymeListFragment list = rhymeBook();
        list.getView().findViewById(R.id.add_new).performClick();
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        // A title of only spaces counts as empty: on back, the autosaved row is marked deleted and
        // not kept.
        editor.titleEditText.setText("  ");
        editor.onBackPressed();
        assertTrue(NoteDataManager.getNoteById(editor.noteId).deleted);
        backToList();
        // Only the two add buttons remain, so no row is listed for the empty note.
        assertEquals("[Add Note, Add Folder]", shown(list.getView().findViewById(R.id.rv)).toString());
    }

    @Test
    public void aNoteOpenedFromTheFlatListStaysInItsFolderWhenSaved() throws Exception {
        // Drafts exists, but the folders option is never chosen, so the note is listed flat.
        Folder drafts = folder("Drafts", null);
        Note n = note("Kept", "x", drafts.guid, 1000);
        RhymeListFragment list = rhymeBook();
        click(list.getView().findViewById(R.id.rv), "Kept");
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        editor.contentEditText.setText("changed");
        editor.onBackPressed();
        // position is the local id that saveNote returned; after the save the note must still be
        // filed under Drafts.
        Note saved = NoteDataManager.getNoteById(n.position);
        assertEquals("changed", saved.text);
        assertEquals(drafts.guid, saved.folderId);
    }

    @Test
    public void trashSoftDeletesTheNoteHereAndOnTheServer() throws Exception {
        Note n = note("Gone", "x", null, 1000);
        RhymeListFragment list = rhymeBook();
        click(list.getView().findViewById(R.id.rv), "Gone");
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        // Trash asks for confirmation in a dialog, and confirming finishes the editor.
        editor.findViewById(R.id.option_trash).performClick();
        dialog().findViewById(R.id.deleteConfirmation).performClick();
        assertTrue(editor.isFinishing());
        // objectId appears once a sync has sent the note, so the test waits for it before onServer
        // reads the server copy by that id.
        await(() -> NoteDataManager.getNoteById(n.position).objectId != null);
        assertTrue(NoteDataManager.getNoteById(n.position).deleted);
        assertTrue(onServer(n).getBoolean("deleted"));
        backToList();
        // The soft-deleted note stays in the database but is no longer listed.
        assertFalse(shown(list.getView().findViewById(R.id.rv)).contains("Gone"));
    }

    @Test
    public void rightAfterSignUpTheEditorOpensInWelcomeMode() throws Exception {
        // A new anonymous user, saved, as the app's first start leaves it; no user is logged out,
        // so no session that the app's start still uses is revoked.
        settled();
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        RhymeListFragment.welcomeShown = false; // once per process
        // MainActivity is opened directly, so sign-up starts from its email button and not from
        // the Rhyme Book tab.
        MainActivity main = open(MainActivity.class, null).get();
        main.findViewById(R.id.btn_email).performClick();
        SignUpActivity signUp = next(SignUpActivity.class);
        String name = unique("poet");
        signUp.emailField.setText(name + "@example.com");
        signUp.passwordField.setText("secret-" + name);
        signUp.nameField.setText("Poet");
        signUp.usernameField.setText(name);
        signUp.signUpButton.performClick();
        await(signUp::isFinishing);
        // Sign-up ends asynchronously; the extra two seconds let the main screen start the welcome
        // editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        // Clearing welcomeShown above allowed the welcome note to open again in this process, with
        // its fixed title.
        assertTrue(editor.welcomeMode);
        assertEquals("Welcome to Rhymer's Block", editor.titleEditText.getText().toString());
    }
}
