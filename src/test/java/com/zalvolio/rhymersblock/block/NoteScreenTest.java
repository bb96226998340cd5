/*
 * Robolectric tests of NoteActivity and CommentsActivity, opened with a NoteSocialModel extra in
 * the same way the feed opens them. Each test creates writers and notes on the backend, switches
 * to a reader and drives the screen with clicks. It then checks both the views and the rows the
 * server wrote, read back through rows with pointer where clauses. An activity that a screen
 * starts is taken from shadowOf(screen).getNextStartedActivity and, where its content matters,
 * built from that intent. clickSpan finds a link in a comment's Spanned text and calls its
 * ClickableSpan directly; clickLink also waits for the activity the click starts.
 */
package com.zalvolio.rhymersblock.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.CommentsActivity;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.billing.ProgressOverlay;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.User;
import app.session.SessionManager;

public class NoteScreenTest extends BlockTest {

    /**
     * The fan's like makes the count "1 Respect". curses_enabled is turned off while the fan is
     * current, but the preference is stored on the device and still applies for the reader. The
     * title and text come back with a letter of the profane word replaced by an asterisk, and
     * "cat" and "hat" are coloured as rhymes.
     */
    @Test
    public void theNoteScreenShowsAuthorTitleMaskedTextRhymesAndRespect() throws Exception {
        ParseUser author = writer("author");
        ParseObject note = note("Shit title", "the cat in the hat\nshit happens", true);
        writer("fan");
        call("setNoteLiked", "toLike", true, "noteId", note.getObjectId());
        prefs().edit().putBoolean("curses_enabled", false).commit();
        writer("reader");

        NoteActivity screen = open(social(note));
        // Rhyme highlighting arrives after setup, so the test waits for highlight areas before it
        // reads any text.
        await(() -> !screen.contentEditText.getHighlightAreas().isEmpty());
        assertEquals(author.getUsername(), screen.userName.getText().toString());
        assertEquals("Sh*t title", screen.noteTitle.getText().toString());
        assertEquals("the cat in the hat\nsh*t happens", screen.contentEditText.getText().toString());
        assertEquals("1 Respect", screen.respectCount.getText().toString());
        List<String> coloured = new ArrayList<>();
        Editable text = screen.contentEditText.getText();
        // Each HighlightArea holds start and end offsets into the editor's text, and these are
        // turned back into the coloured words.
        for (LinedEditText.HighlightArea area : screen.contentEditText.getHighlightAreas()) {
            coloured.add(text.subSequence(area.start, area.end).toString());
        }
        assertTrue(coloured.contains("cat") && coloured.contains("hat"));
    }

    /**
     * Tapping container_respect likes the note. The server then stores a NoteLikes row for the
     * reader and an Activity row addressed to the author, of type "liked", with the reader as
     * triggeringUser. Tapping the count lists who respected the note, and option_respect takes the
     * like back.
     */
    @Test
    public void respectIsStoredByTheServerWhichTellsTheAuthorAndListsWhoRespected() throws Exception {
        ParseUser author = writer("author");
        ParseObject note = note("Title", "text", true);
        ParseUser reader = writer("reader");

        NoteActivity screen = open(social(note));
        screen.findViewById(R.id.container_respect).performClick();
        // The like runs in the background: likeInProgress clears and liked becomes true once the
        // server has answered.
        await(() -> !screen.likeInProgress && screen.liked);
        assertEquals("1 Respect", screen.respectCount.getText().toString());
        JSONArray likes = rows("NoteLikes", "{\"user\":" + pointer("_User", reader.getObjectId()) + "}");
        assertEquals(note.getObjectId(), likes.getJSONObject(0).getJSONObject("note").getString("objectId"));
        JSONObject activity = rows("Activity", "{\"user\":" + pointer("_User", author.getObjectId()) + "}").getJSONObject(0);
        assertEquals("liked", activity.getString("type"));
        assertEquals(note.getObjectId(), activity.getString("targetObjectId"));
        assertEquals(reader.getObjectId(), activity.getJSONObject("triggeringUser").getString("objectId"));

        screen.respectCount.performClick();
        SearchWritersActivity who = Robolectric.buildActivity(SearchWritersActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // SearchWritersActivity loads its list in the background, so the test waits for exactly
        // one writer.
        await(() -> who.writers.size() == 1);
        assertEquals(reader.getObjectId(), who.writers.get(0).objectId);

        screen.findViewById(R.id.option_respect).performClick();
        await(() -> !screen.likeInProgress && !screen.liked);
        // With no likes, the count view shows a prompt instead of a number, and the reader's
        // NoteLikes row is gone.
        assertEquals("Like this? Tap Respect.", screen.respectCount.getText().toString());
        assertEquals(0, rows("NoteLikes", "{\"user\":" + pointer("_User", reader.getObjectId()) + "}").length());
    }

    /**
     * The model is read while the note is public, and the note is made private afterwards, so the
     * screen offers respect on a note the server refuses to like.
     */
    @Test
    public void aRespectTheServerRefusesIsUndoneAndTheButtonStillResponds() throws Exception {
        writer("author");
        ParseObject note = note("Title", "text", true);
        NoteSocialModel model = social(note);
        note.put("isPublic", false);
        note.save();
        writer("reader");

        NoteActivity screen = open(model);
        screen.findViewById(R.id.container_respect).performClick();
        // liked is set as soon as the tap happens, before the server answers, and is reset once
        // the refusal comes back.
        assertTrue(screen.liked);
        await(() -> !screen.likeInProgress);
        assertFalse(screen.liked);
        screen.findViewById(R.id.container_respect).performClick();
        // A second tap starts a new request, so the refusal left likeInProgress cleared rather
        // than stuck.
        assertTrue(screen.likeInProgress);
        await(() -> !screen.likeInProgress);
    }

    /**
     * Twenty-one comments are posted. The note screen previews the latest five, comments 17 to 21
     * (21 - 5 + 1 = 17). CommentsActivity first loads 20 of them, comments 2 to 21, and loads
     * comment 1 on a click. A new post brings the list to 22, shows in the preview's last row and
     * raises numComments.
     */
    @Test
    public void commentsShowTheLatestFiveThenAllPagedAndANewOnePosts() throws Exception {
        ParseUser author = writer("author");
        ParseObject note = note("Title", "text", true);
        writer("fan");
        for (int i = 1; i <= 21; i++) {
            call("addComment", "noteId", note.getObjectId(), "commentText", "comment " + i);
        }
        ParseUser reader = writer("reader");

        NoteActivity screen = open(social(note));
        await(() -> screen.commentsContainer.getChildCount() == 5);
        assertEquals("comment 17", previewText(screen, 0));
        assertEquals("comment 21", previewText(screen, 4));

        screen.viewAllComments.performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        await(() -> comments.comments.size() == 20);
        assertEquals("comment 2", comments.comments.get(0).text);
        comments.commentsRecyclerView.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // The row at adapter position 0 is clicked after it has been scrolled into view and laid
        // out; the click loads the one older comment.
        comments.commentsRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> comments.comments.size() == 21);
        assertEquals("comment 1", comments.comments.get(0).text);

        comments.commentEditText.setText("Great piece");
        comments.sendText.performClick();
        // The preview on the note screen updates too: its fifth row becomes the new comment.
        await(() -> comments.comments.size() == 22 && "Great piece".equals(previewText(screen, 4)));
        assertEquals("", comments.commentEditText.getText().toString());
        assertEquals(22, rows("NoteSocial", "{\"note\":" + pointer("Note", note.getObjectId()) + "}").getJSONObject(0).getInt("numComments"));
        JSONObject activity = rows("Activity", "{\"user\":" + pointer("_User", author.getObjectId())
                + ",\"triggeringUser\":" + pointer("_User", reader.getObjectId()) + "}").getJSONObject(0);
        assertEquals("commented", activity.getString("type"));
        assertEquals(note.getObjectId(), activity.getString("targetObjectId"));
    }

    /**
     * A comment of only spaces posts nothing, which the test checks by counting the decor view's
     * children. Mentions come from the reader's following relation, so only the followed friend
     * can be suggested.
     */
    @Test
    public void anEmptyCommentPostsNothingAndAMentionInsertsTheName() throws Exception {
        ParseUser friend = writer("friend");
        writer("author");
        ParseObject note = note("Title", "text", true);
        ParseUser reader = writer("reader");
        reader.getRelation("following").add(friend);
        reader.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("model", social(note));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) comments.getWindow().getDecorView();
        int views = root.getChildCount();
        comments.commentEditText.setText("   ");
        comments.sendText.performClick();
        shadowOf(getMainLooper()).idle();
        // An unchanged child count means the send added no overlay to the window.
        assertEquals(views, root.getChildCount());

        await(() -> comments.mentionUsers.size() == 1);
        // Typing "@" followed by the first 8 characters of the friend's username, with the cursor
        // at the end, brings up the mention list.
        comments.commentEditText.setText("hey @" + friend.getUsername().substring(0, 8));
        comments.commentEditText.setSelection(comments.commentEditText.length());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, comments.mentionList.getVisibility());
        comments.mentionList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        // Picking the suggestion replaces the partial name with the full username and hides the
        // list.
        assertEquals("hey @" + friend.getUsername(), comments.commentEditText.getText().toString());
        assertEquals(View.GONE, comments.mentionList.getVisibility());
    }

    /**
     * The options dialog from dotsOption copies the note's web address, which ends with its
     * objectId, to the clipboard. Its report entry stores a NoteReport row with the reader as
     * reportedBy and shows a thank-you toast.
     */
    @Test
    public void optionsCopyTheNoteLinkAndReportTheNoteToTheServer() throws Exception {
        writer("author");
        ParseObject note = note("Title", "text", true);
        ParseUser reader = writer("reader");

        NoteActivity screen = open(social(note));
        screen.dotsOption.performClick();
        // ShadowDialog.getLatestDialog returns the options dialog that the click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.lyricsapp.test/note/" + note.getObjectId(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.dotsOption.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_report).performClick();
        await(() -> "Report Submitted. Thank you!".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray reports = rows("NoteReport", "{\"note\":" + pointer("Note", note.getObjectId()) + "}");
        assertEquals(reader.getObjectId(), reports.getJSONObject(0).getJSONObject("reportedBy").getString("objectId"));
    }

    /**
     * One comment carries six links, each checked for where it leads. A public note's link opens
     * NoteActivity, and the profile link opens OtherUserActivity. The hidden note's link was taken
     * while the note was public and shows a dialog once it is private. A link outside the app and
     * the home link open a dialog, and the link to a note whose author was deleted opens nothing.
     */
    @Test
    public void theAppsOwnLinksOpenTheNoteOrProfileAndOtherLinksTheWebDialog() throws Exception {
        ParseUser author = writer("author");
        ParseObject linked = note("Linked", "text", true);
        ParseObject hidden = note("Hidden", "text", true);
        ParseObject note = note("Title", "text", true);
        String noteLink = new Note(0, linked).getUrl();
        String profileLink = new User(author).getProfileUrl();
        String hiddenLink = new Note(0, hidden).getUrl();
        // The server's health address is used as a link that is neither a note link nor a profile
        // link.
        String webLink = RuntimeEnvironment.getApplication().getString(R.string.rb_parse_server_url) + "health";
        // The site's home page: the first link in the comment, as the other links start with it.
        String homeLink = SessionManager.INSTANCE.getServerUrl() + "/";
        ParseObject authorless = note("Authorless", "text", true);
        String authorlessLink = new Note(0, authorless).getUrl();
        masterUpdate("Note", authorless.getObjectId(), "{\"user\":{\"__op\":\"Delete\"}}");
        hidden.put("isPublic", false);
        hidden.save();
        writer("reader");
        call("addComment", "noteId", note.getObjectId(), "commentText", "home " + homeLink + " read " + noteLink
                + " by " + profileLink + " not " + hiddenLink + " or " + webLink + " nor " + authorlessLink);

        NoteActivity screen = open(social(note));
        await(() -> screen.commentsContainer.getChildCount() == 1);
        TextView comment = screen.commentsContainer.getChildAt(0).findViewById(R.id.tv_user_comment);

        Intent opened = clickLink(screen, comment, noteLink);
        assertEquals(NoteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(linked.getObjectId(), ((NoteSocialModel) opened.getSerializableExtra("model")).note.objectId);
        opened = clickLink(screen, comment, profileLink);
        assertEquals(OtherUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(author.getObjectId(), ((User) opened.getSerializableExtra("model")).objectId);

        clickSpan(comment, hiddenLink);
        // Whether the note is private is only known after a server lookup, so the test waits for
        // the dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This rhyme has been changed to private since.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        clickSpan(comment, webLink);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        clickSpan(comment, homeLink);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A note with no author on the server opens nothing.
        clickSpan(comment, authorlessLink);
        View root = screen.getWindow().getDecorView();
        // ProgressOverlay.viewOverlays holds an entry for the root view while the lookup runs;
        // when the entry is removed, the lookup is over.
        await(() -> !ProgressOverlay.viewOverlays.containsKey(root));
        // The latest dialog is still the home link's dialog, dismissed above, so if the authorless
        // link had opened a dialog it would be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void clickSpan(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // indexOf returns the first match. homeLink is a prefix of the other links, so it is
        // placed first in the comment to make its own span the match, and the other links match
        // only where they occur in full.
        int start = text.toString().indexOf(link);
        // The first ClickableSpan in the range is used; if no span covers the link, the array is
        // empty and the test fails here.
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(view);
    }

    private static Intent clickLink(NoteActivity screen, TextView view, String link) {
        clickSpan(view, link);
        // peekNextStartedActivity leaves the intent in place while waiting, and
        // getNextStartedActivity then takes it, so the next clickLink sees only its own intent.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String previewText(NoteActivity screen, int row) {
        View view = screen.commentsContainer.getChildAt(row);
        // Returns null when the preview has fewer rows than asked for, which lets the wait in the
        // comment test keep polling.
        return view == null ? null : ((TextView) view.findViewById(R.id.tv_user_comment)).getText().toString();
    }
}
