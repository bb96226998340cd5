/*
 * Robolectric tests of the Block tab that MainActivity's bottom navigation opens. Each test builds
 * writers, notes, likes and master-key updates on the backend through BlockTest's helpers, then
 * builds MainActivity, selects the Block item and reads the BlockFragment stored under tabTags[1].
 * The helper select switches a sub-tab and waits until loading has stopped. shown then maps each
 * displayed Note to its NoteSocialModel through blocksByKey. dated and newest drop rows without a
 * publishedTime, because rows that other tests wrote on the same backend sort first.
 */
package com.zalvolio.rhymersblock.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.billing.DateUtilsKt;
import app.model.Note;
import app.model.NoteSocialModel;
import app.profile.BlockFragment;
import app.session.SessionManager;
import app.ui.lists.PromotedNotesAdapter;

public class BlockFeedTest extends BlockTest {

    /**
     * The followed writer has two public notes and one private note, the blocked writer has one
     * public note, and the first note is featured. The reader follows both writers, likes second,
     * then the blocked note, then first, and blocks the blocked writer. Tabs 0 to 5 are then
     * checked in turn, followed by pull to refresh and a swipe between tabs.
     */
    @Test
    public void theTabsListWhatTheirQueriesSelectWithoutBlockedWritersAndRefreshAndSwipe() throws Exception {
        ParseUser followed = writer("followed");
        ParseObject first = note("First", "text", true);
        ParseObject second = note("Second", "text", true);
        note("Private", "text", false);
        ParseUser blocked = writer("blocked");
        ParseObject blockedNote = note("Blocked", "text", true);
        // Featuring is set on the note's NoteSocial row with the master key, since only the server
        // or its staff write isFeatured and whenFeatured; tab 2 later expects this note on top.
        masterUpdate("NoteSocial", socialId(first), "{\"isFeatured\":true,\"whenFeatured\":{\"__type\":\"Date\",\"iso\":\"2100-01-01T00:00:00.000Z\"}}");
        ParseUser reader = writer("reader");
        reader.getRelation("following").add(followed);
        reader.getRelation("following").add(blocked);
        reader.save();
        // The like order is second, blocked, first. Tab 5 later expects [first, second], which
        // matches the most recent like showing first. The blocked note is liked so that its
        // absence from that tab shows the block filter at work.
        for (ParseObject liked : Arrays.asList(second, blockedNote, first)) {
            call("setNoteLiked", "toLike", true, "noteId", liked.getObjectId());
        }
        SessionManager.INSTANCE.blockUser(blocked);
        // Blocking is confirmed through the blocked_list string set in preferences, so the feeds
        // built after this line already see the block.
        await(() -> prefs().getStringSet("blocked_list", new HashSet<>()).contains(blocked.getObjectId()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        // A signed-in reader gets no gate; the last test shows the gate for an anonymous user.
        assertEquals(View.GONE, block.gateContainer.getVisibility());

        List<NoteSocialModel> shown = select(block, 0);
        // newest reads only dated rows: second was saved after first, the private note is never
        // listed and the blocked writer's note is filtered out.
        assertEquals(second.getObjectId(), newest(shown));
        shown = dated(shown);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).publishedTime >= shown.get(i).publishedTime);
        }
        shown = select(block, 1);
        for (int i = 0; i < shown.size(); i++) {
            // Tab 1 keeps only notes published after lastSundayMorning and orders them by
            // weeklyLikeCount, highest first.
            assertTrue(shown.get(i).publishedTime > DateUtilsKt.lastSundayMorning().getTime());
            assertTrue(i == 0 || shown.get(i - 1).weeklyLikeCount >= shown.get(i).weeklyLikeCount);
        }
        shown = select(block, 2);
        // Only featured rows appear on tab 2, and the featured first note leads.
        assertEquals(first.getObjectId(), shown.get(0).note.objectId);
        for (NoteSocialModel social : shown) {
            assertTrue(social.isFeatured);
        }
        shown = dated(select(block, 3));
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).allTimeLikeCount >= shown.get(i).allTimeLikeCount);
        }
        // Tab 4 gives the followed writer's public notes, newest first. The blocked writer's note
        // is missing even though the reader follows that writer.
        assertEquals(Arrays.asList(second.getObjectId(), first.getObjectId()), ids(select(block, 4)));
        assertEquals(Arrays.asList(first.getObjectId(), second.getObjectId()), ids(select(block, 5)));
        // showWeeklyLikes is off on tab 5, the tab selected last.
        assertFalse(block.blockAdapter.showWeeklyLikes);

        // Pull to refresh on Newest shows a note published since.
        select(block, 0);
        ParseObject fresh = note("Fresh", "text", true);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the same code a pull would, without driving the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(block.swipeRefreshLayout)).onRefresh();
        // The isEmpty guard is needed because newest calls get(0), which throws while the reload
        // has no dated rows yet.
        await(() -> !dated(shown(block)).isEmpty() && fresh.getObjectId().equals(newest(shown(block))));

        // A fling to the left over the list shows the next tab.
        int[] at = new int[2];
        block.blocksRecyclerView.getLocationOnScreen(at);
        // The touch runs at half the list's height. It starts 300 px right of the list's left edge
        // and ends 10 px right of it, so the finger moves 290 px left in 40 ms, which reads as a
        // leftward fling and moves selection from tab 0 to tab 1.
        float y = at[1] + block.blocksRecyclerView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 300, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, at[0] + 150, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, at[0] + 10, y, 0));
        assertEquals(1, block.tabLayout.getSelectedTabPosition());
    }

    /**
     * A promoted note is followed by four newer notes, so the promotion has to be placed by the
     * adapter rather than by publish order. Switching to tab 4 and back to tab 0 is the tab switch
     * after which displayedNotes mixes promotedNotes into blocks.
     */
    @Test
    public void promotionsTakeTheirSlotsAfterATabSwitchAndTheirViewsAreReported() throws Exception {
        writer("promoter");
        ParseObject promoted = note("Promoted", "text", true);
        call("setNotePromoted", "noteId", promoted.getObjectId());
        for (int i = 0; i < 4; i++) {
            note("Newer " + i, "text", true);
        }
        writer("reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        PromotedNotesAdapter adapter = block.blockAdapter;
        select(block, 4);
        select(block, 0);
        // displayedNotes is larger than blocks only once at least one promotion has been inserted.
        await(() -> adapter.displayedNotes.size() > block.blocks.size());
        Note first = adapter.promotedNotes.get(0);
        assertEquals(first.objectId, adapter.displayedNotes.get(3).objectId);
        // Promotion i after the first goes at index (i + 1) * 10: i = 1 gives 20 and i = 2 gives
        // 30. The loop stops once that index would fall past the end of displayedNotes.
        for (int i = 1; i < adapter.promotedNotes.size() && (i + 1) * 10 < adapter.displayedNotes.size(); i++) {
            // A slot whose note is promoted itself (other tests promote notes too) keeps that note.
            String at = adapter.displayedNotes.get((i + 1) * 10).objectId;
            assertTrue(at.equals(adapter.promotedNotes.get(i).objectId) || adapter.promotedNoteIds.contains(at));
        }

        // promotionIdsByNote maps a note's objectId to the objectId of its Promote row, which is
        // read back below.
        String promotionId = adapter.promotionIdsByNote.get(first.objectId);
        long before = System.currentTimeMillis();
        block.blocksRecyclerView.scrollToPosition(3);
        // Binding the row at position 3 puts its promotion id into viewedPromotionIds.
        await(() -> adapter.viewedPromotionIds.contains(promotionId));
        // Advancing the main looper's clock by 31 seconds runs the delayed work posted for the
        // view. The set then empties once the view has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> adapter.viewedPromotionIds.isEmpty());
        JSONObject promotion = rows("Promote", "{\"objectId\":\"" + promotionId + "\"}").getJSONObject(0);
        assertTrue(promotion.getInt("counter") >= 1);
        // The server's dateViewed may be up to 60000 ms earlier than the device's before time and
        // still pass.
        assertTrue(Instant.parse(promotion.getJSONObject("dateViewed").getString("iso")).toEpochMilli() >= before - 60000);
    }

    /**
     * The note is liked and then its user pointer is deleted with the master key
     * ({"__op":"Delete"}). Tab 5 must still list it, with the title, an empty name and no pro
     * badge.
     */
    @Test
    public void aRespectedNoteWithNoAuthorOnTheServerShowsWithoutAName() throws Exception {
        writer("author");
        ParseObject note = note("Authorless", "text", true);
        writer("reader");
        call("setNoteLiked", "toLike", true, "noteId", note.getObjectId());
        masterUpdate("Note", note.getObjectId(), "{\"user\":{\"__op\":\"Delete\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        assertEquals(Arrays.asList(note.getObjectId()), ids(select(block, 5)));
        PromotedNotesAdapter.PromotedNoteViewHolder row =
                (PromotedNotesAdapter.PromotedNoteViewHolder) block.blocksRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Authorless", row.titleText.getText().toString());
        assertEquals("", row.nameText.getText().toString());
        assertEquals(View.GONE, row.proBadge.getVisibility());
    }

    /**
     * All 21 notes are liked, one more than the first page of 20 that tab 5 loads.
     */
    @Test
    public void theRespectedTabPagesPastTwenty() throws Exception {
        writer("prolific");
        List<ParseObject> notes = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            notes.add(note("Piece " + i, "text", true));
        }
        writer("reader");
        for (ParseObject note : notes) {
            call("setNoteLiked", "toLike", true, "noteId", note.getObjectId());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        assertEquals(20, select(block, 5).size());
        // Scrolling by 100000 px reaches the end of the list, so the scroll listener requests the
        // next page.
        block.blocksRecyclerView.scrollBy(0, 100000);
        await(() -> block.blocks.size() == 21 && !block.blockAdapter.scrollListener.isLoading);
        // The last row is notes.get(0), the note liked first, consistent with the most recent like
        // coming first.
        assertEquals(notes.get(0).getObjectId(), block.blocks.get(20).objectId);
        assertTrue(block.blockAdapter.scrollListener.isLastPage);
    }

    @Test
    public void aSignedOutReaderSeesTheGateThatOpensTheProfileTab() throws Exception {
        // Signed out, the app runs on an anonymous user.
        anonymous();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        // The main looper is idled so the fragment has applied its gate state before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        BlockFragment block = (BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1]);
        assertEquals(View.VISIBLE, block.gateContainer.getVisibility());
        block.getStartedLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping getStartedLayout selects tab 2 and shows profile_container.
        assertEquals(2, main.selectedTab);
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_container).getVisibility());
    }

    /** Selects a tab and waits for its first page; returns the social rows of the notes shown. */
    private static List<NoteSocialModel> select(BlockFragment block, int tab) {
        block.tabLayout.getTabAt(tab).select();
        // Both the progress bar and the scroll listener's isLoading are checked, so that no first
        // load and no page load is still running when the rows are read.
        await(() -> block.progressBar.getVisibility() != View.VISIBLE && !block.blockAdapter.scrollListener.isLoading);
        return shown(block);
    }

    private static List<NoteSocialModel> shown(BlockFragment block) {
        List<NoteSocialModel> shown = new ArrayList<>();
        for (Note note : block.blocks) {
            // blocksByKey is keyed by the note's objectId; a note missing from the map adds null
            // to the list.
            shown.add(block.blocksByKey.get(note.objectId));
        }
        return shown;
    }

    /**
     * The rows the server wrote: rows that other tests wrote by hand have no date or counts, and
     * sort first.
     */
    private static List<NoteSocialModel> dated(List<NoteSocialModel> shown) {
        List<NoteSocialModel> dated = new ArrayList<>();
        for (NoteSocialModel social : shown) {
            // Rows written by the server have a positive publishedTime; rows written by hand have
            // 0 and are dropped.
            if (social.publishedTime > 0) {
                dated.add(social);
            }
        }
        return dated;
    }

    private static String newest(List<NoteSocialModel> shown) {
        return dated(shown).get(0).note.objectId;
    }

    private static List<String> ids(List<NoteSocialModel> socials) {
        List<String> ids = new ArrayList<>();
        for (NoteSocialModel social : socials) {
            ids.add(social.note.objectId);
        }
        return ids;
    }

    private static String socialId(ParseObject note) throws Exception {
        // The NoteSocial objectId comes from social's query on the note pointer, which
        // masterUpdate needs in order to address the row.
        return social(note).objectId;
    }
}
