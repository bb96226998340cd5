/*
 * Drives the rhyme book's folders: creating, renaming and deleting them, moving folders and notes
 * through the move screen and by drag and drop with undo, and a note's folder surviving a sync.
 * tools opens the list's settings dialog and clicks one of its options. drag builds a long press
 * and moves out of touch events, sent by touch and each followed by a drawn frame from frame. Each
 * test checks both the rows shown in the list and the stored Folder and Note records. Every test
 * except the first buys the bundle first, and without it a new folder opens the Pro screen.
 */
package com.zalvolio.rhymersblock.rhymebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MoveToFolderActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.database.NoteDataManager;
import app.model.Folder;
import app.model.Note;
import app.profile.RhymeListFragment;
import app.session.SyncManager;
import app.session.SyncNotifier;
import app.util.DataHelper;

public class FoldersTest extends RhymeTest {

    static void tools(RhymeListFragment list, int option) {
        // The settings button opens a dialog, option is the id of the entry to click in it, and
        // idle lets the resulting screen change settle.
        list.getView().findViewById(R.id.rl_settings).performClick();
        dialog().findViewById(option).performClick();
        idle();
    }

    @Test
    public void withoutTheBundleANewFolderOpensTheProScreen() throws Exception {
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_add_folder);
        next(ProVersionActivity.class);
    }

    @Test
    public void aNewFolderNeedsANameAndCanBeRenamed() throws Exception {
        buyProBundle();
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_add_folder);
        Dialog add = dialog();
        // Confirming with an empty name puts an error on the name field and leaves the dialog
        // open.
        add.findViewById(R.id.okConfirmation).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.et_foldername)).getError());
        assertTrue(add.isShowing());

        ((EditText) add.findViewById(R.id.et_foldername)).setText("Songs");
        add.findViewById(R.id.okConfirmation).performClick();
        idle();
        View rv = list.getView().findViewById(R.id.rv);
        // Clicking the new folder opens it, so the rename applies to it and its heading then reads
        // "Current Folder: Lyrics".
        click(rv, "Songs");
        tools(list, R.id.container_rename_folder);
        ((EditText) dialog().findViewById(R.id.et_foldername)).setText("Lyrics");
        dialog().findViewById(R.id.okConfirmation).performClick();
        idle();
        assertTrue(shown(rv).toString(), shown(rv).contains("Current Folder: Lyrics"));
    }

    @Test
    public void deletingAFolderMovesItsNotesAndSubfoldersToTheRoot() throws Exception {
        buyProBundle();
        Folder old = folder("Old", null);
        folder("Sub", old.guid);
        Note n = note("Verse", "x", old.guid, 1000);
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_option_folders);
        View rv = list.getView().findViewById(R.id.rv);
        click(rv, "Old");
        tools(list, R.id.container_remove_current_folder);
        dialog().findViewById(R.id.deleteConfirmation).performClick();
        idle();
        // Once Old is deleted, its subfolder and its note show at the root and Old is gone.
        assertTrue(shown(rv).toString(), shown(rv).containsAll(Arrays.asList("Sub", "Verse")));
        assertFalse(shown(rv).contains("Old"));
        // The folder record is kept but marked deleted, and the note's folderId is cleared to
        // null.
        assertTrue(DataHelper.findFolderByGuid(old.guid).deleted);
        assertNull(NoteDataManager.getNoteById(n.position).folderId);
    }

    @Test
    public void folderAndNoteMoveIntoAnotherFolder() throws Exception {
        buyProBundle();
        Folder a = folder("Aaa", null);
        Folder b = folder("Bbb", null);
        folder("Child", a.guid);
        Note n = note("Verse", "x", null, 1000);
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_option_folders);
        click(list.getView().findViewById(R.id.rv), "Aaa");
        tools(list, R.id.container_move_folder);
        MoveToFolderActivity move = next(MoveToFolderActivity.class);
        // not into itself or below it
        assertFalse(shown(move.findViewById(R.id.rl_scroll)).contains("Child"));
        click(move.findViewById(R.id.rl_scroll), "Bbb");
        move.findViewById(R.id.rl_move_folder).performClick();
        // The move is stored as soon as the move button is clicked, before the result returns to
        // the list.
        assertEquals(b.guid, DataHelper.findFolderByGuid(a.guid).parentFolderId);
        // returnResult hands the move screen's result back to the list's activity so it can
        // refresh.
        returnResult(list.getActivity(), move);

        // a note, from the editor's tools
        click(list.getView().findViewById(R.id.rv), "Verse");
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        editor.findViewById(R.id.rl_move_note).performClick();
        move = next(MoveToFolderActivity.class);
        click(move.findViewById(R.id.rl_scroll), "Aaa");
        move.findViewById(R.id.rl_move_folder).performClick();
        assertEquals(a.guid, NoteDataManager.getNoteById(n.position).folderId);
        returnResult(editor, move);
        // Leaving the editor must not write back the folder it was opened with, so the note stays
        // in Aaa.
        editor.onBackPressed();
        assertEquals(a.guid, NoteDataManager.getNoteById(n.position).folderId);

        // the open folder back to the root shows there as a folder, not as the heading
        click(list.getView().findViewById(R.id.rv), "Bbb");
        click(list.getView().findViewById(R.id.rv), "Aaa");
        tools(list, R.id.container_move_folder);
        move = next(MoveToFolderActivity.class);
        // In the move screen, "Rhyme Book" stands for the root.
        click(move.findViewById(R.id.rl_scroll), "Rhyme Book");
        move.findViewById(R.id.rl_move_folder).performClick();
        returnResult(list.getActivity(), move);
        List<String> root = shown(list.getView().findViewById(R.id.rv));
        assertTrue(root.toString(), root.contains("Aaa") && !root.contains("Current Folder: Aaa"));
    }

    @Test
    public void aNoteMovedBackToTheRootStaysThereAfterASync() throws Exception {
        buyProBundle();
        RhymeListFragment list = rhymeBook();
        Folder drafts = folder("Drafts", null);
        Note n = note("Verse", "x", drafts.guid, 1000);
        n.locked = true; // not sent yet, as a note written here
        NoteDataManager.saveNote(n);
        sync();
        // After the first pass, the server row carries the folder's guid.
        assertEquals(drafts.guid, onServer(n).getString("folder"));
        tools(list, R.id.container_option_folders);
        click(list.getView().findViewById(R.id.rv), "Drafts");
        click(list.getView().findViewById(R.id.rv), "Verse");
        AddNewRhymeActivity editor = next(AddNewRhymeActivity.class);
        editor.findViewById(R.id.rl_move_note).performClick();
        MoveToFolderActivity move = next(MoveToFolderActivity.class);
        click(move.findViewById(R.id.rl_scroll), "Rhyme Book");
        move.findViewById(R.id.rl_move_folder).performClick();
        returnResult(editor, move);
        editor.onBackPressed();
        sync();
        // The local folderId stays null and the server row has no folder field at all, so neither
        // pass restored the old value.
        sync(); // pulls what the first pass sent
        assertNull(NoteDataManager.getNoteById(n.position).folderId);
        assertFalse(onServer(n).has("folder"));
    }

    static void touch(View v, int action, float y) {
        // A single event at the view's horizontal centre and height y, with down time and event
        // time both set to now. It is recycled after dispatch, and then a frame is drawn.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        frame(v);
    }

    /** The host draws the next frame. */
    static void frame(View v) {
        // Bitmap.createBitmap throws for a zero width or height, so a view not yet laid out still
        // gets a 1×1 bitmap to draw into.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * Drags row from onto row to, once the sync passes started so far have ended; with reload, a
     * sync pass ends (the list reloads) while the row is held over the target.
     */
    static void drag(RecyclerView rv, int from, int to, boolean reload) {
        awaitSync();
        View row = rv.getChildAt(from);
        float y = row.getTop() + row.getHeight() / 2f;
        // end goes 20% past the target row's centre. For y = 50 and a target centre of 150, end =
        // 50 + 1.2 × 100 = 170.
        float end = y + 1.2f * (rv.getChildAt(to).getTop() + rv.getChildAt(to).getHeight() / 2f - y); // past its centre
        touch(rv, MotionEvent.ACTION_DOWN, y);
        // Moving the main looper's clock on one second while the finger is down lets the long
        // press fire before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        frame(rv);
        touch(rv, MotionEvent.ACTION_MOVE, y + 1); // the first move goes to the drag helper
        touch(rv, MotionEvent.ACTION_MOVE, y + 2);
        touch(rv, MotionEvent.ACTION_MOVE, end);
        if (reload) {
            // Running a SyncNotifier directly counts as the end of a sync pass and reloads the
            // list while the row is still held.
            new SyncNotifier(SyncManager.getInstance()).run();
            frame(rv);
        }
        touch(rv, MotionEvent.ACTION_UP, end);
        // After the release, one more second of looper time lets the drop finish and its UNDO
        // prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aFolderOrANoteDraggedOntoAFolderMovesIntoItAndUndoBringsItBack() throws Exception {
        buyProBundle();
        Folder target = folder("Target", null);
        Folder moved = folder("Moved", null);
        Note n = note("Verse", "x", null, 1000);
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_option_folders);
        RecyclerView rv = list.getView().findViewById(R.id.rv);
        View content = list.getActivity().findViewById(android.R.id.content);
        // The rows are Moved, Target and Verse in that order, so dragging 0 onto 1 moves Moved
        // into Target.
        assertTrue(shown(rv.getChildAt(0)).contains("Moved"));
        assertTrue(shown(rv.getChildAt(2)).contains("Verse"));
        drag(rv, 0, 1, false);
        assertEquals(target.guid, DataHelper.findFolderByGuid(moved.guid).parentFolderId);
        assertFalse(shown(rv).contains("Moved"));

        click(content, "UNDO");
        // Undo puts the folder back at the root, which getParentId reports as "__ROOT_FOLDER__".
        assertEquals("__ROOT_FOLDER__", DataHelper.findFolderByGuid(moved.guid).getParentId());
        assertTrue(shown(rv).contains("Moved"));

        // a note, while a sync pass ends and reloads the list
        drag(rv, 2, 1, true);
        assertEquals(target.guid, NoteDataManager.getNoteById(n.position).folderId);
        // The drop holds even though the list reloaded mid-drag, and it shows a message naming the
        // target folder.
        assertNotNull(text(content, "Moved note to folder Target"));
        assertFalse(shown(rv).contains("Verse"));
        click(content, "UNDO");
        assertNull(NoteDataManager.getNoteById(n.position).folderId);
        assertTrue(shown(rv).contains("Verse"));
    }

    @Test
    public void undoAfterAFolderMoveAndThenANoteMoveTakesBackTheNoteMove() throws Exception {
        buyProBundle();
        Folder target = folder("Target", null);
        Folder other = folder("Other", null);
        Folder moved = folder("Moved", null);
        Note n = note("Verse", "x", null, 1000);
        RhymeListFragment list = rhymeBook();
        tools(list, R.id.container_option_folders);
        RecyclerView rv = list.getView().findViewById(R.id.rv);
        // The rows start as Moved, Other, Target and Verse. Once Moved has left, Other, Target and
        // Verse are at 0, 1 and 2.
        drag(rv, 0, 1, false); // Moved into Other, not undone
        drag(rv, 2, 1, false); // Verse into Target
        assertEquals(target.guid, NoteDataManager.getNoteById(n.position).folderId);
        // One UNDO takes back only the latest move: the note returns to the root while Moved stays
        // in Other.
        click(list.getActivity().findViewById(android.R.id.content), "UNDO");
        assertNull(NoteDataManager.getNoteById(n.position).folderId);
        assertEquals(other.guid, DataHelper.findFolderByGuid(moved.guid).parentFolderId);
    }
}
