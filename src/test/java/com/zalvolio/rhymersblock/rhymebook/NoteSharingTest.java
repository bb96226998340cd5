package com.zalvolio.rhymersblock.rhymebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.billing.SoundCloudPlayer;
import app.billing.UrlDialogClickListener;
import app.billing.UrlResultCallback;
import app.database.NoteDataManager;
import app.model.Note;

public class NoteSharingTest extends RhymeTest {

    /** Waits until the note's last change reached the server; returns the server's isPublic. */
    static boolean publicOnServer(int id) throws Exception {
        // A change counts as uploaded once the stored note is no longer locked and has an
        // objectId. Both are read fresh on every poll because the sync updates the stored row.
        await(() -> !NoteDataManager.getNoteById(id).locked && NoteDataManager.getNoteById(id).objectId != null);
        return onServer(NoteDataManager.getNoteById(id)).getBoolean("isPublic");
    }

    @Test
    public void theLockAndTheShareSwitchFlipPrivacyAndAPublicNoteIsShared() throws Exception {
        writer("sharer");
        Note n = note("Song", "a public line", null, 1000);
        AddNewRhymeActivity editor = editor(n);

        editor.lockIcon.performClick();
        // The trailing space and newline are part of the dialog's text as shown.
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("Would you like to make this note public? \n"));
        click(dialog().getWindow().getDecorView(), "Make Public");
        assertTrue(NoteDataManager.getNoteById(n.position).isPublic);
        assertTrue(publicOnServer(n.position));

        editor.settingsIcon.performClick();
        editor.shareContainer.performClick();
        CompoundButton publicSwitch = dialog().findViewById(R.id.switch_public);
        // The switch starts checked because the lock dialog has already made the note public.
        assertTrue(publicSwitch.isChecked());
        publicSwitch.performClick();
        assertFalse(publicOnServer(n.position));
        dialog().findViewById(R.id.rl_copy).performClick(); // a private note has no link
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A private note copies nothing, so the clipboard has no primary clip.
        assertFalse(clipboard.hasPrimaryClip());
        publicSwitch.performClick();
        assertTrue(publicOnServer(n.position));

        dialog().findViewById(R.id.rl_copy).performClick();
        // Once public, the copied text is the note's own URL.
        assertEquals(NoteDataManager.getNoteById(n.position).getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog().findViewById(R.id.rl_more_option).performClick();
        // More options starts a chooser whose wrapped SEND intent carries the note's text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a public line", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSoundCloudLinkIsCheckedSavedOnTheNoteAndPlayedInTheWidget() {
        Note n = note("Song", "x", null, 1000);
        AddNewRhymeActivity editor = editor(n);
        editor.cloudIcon.performClick();
        Dialog ask = dialog();
        EditText link = ask.findViewById(R.id.et_foldername);
        link.setText("not a link");
        // Text that is not a link gets an error, and the dialog stays open.
        ask.findViewById(R.id.okConfirmation).performClick();
        assertNotNull(link.getError());
        assertTrue(ask.isShowing());

        // A valid link is fetched to follow its redirects; SoundCloud is not reachable here, so
        // the test hands on the link as the fetch's callback does.
        String track = "https://soundcloud.com/someone/a-track";
        // The OK button's listener is read from its shadow and wrapped in the callback the fetch
        // uses. It is then called with the link and null, as a completed fetch would call it.
        UrlDialogClickListener ok = (UrlDialogClickListener) shadowOf((View) ask.findViewById(R.id.okConfirmation)).getOnClickListener();
        new UrlResultCallback(ok).onResult(track, null);
        assertEquals(track, NoteDataManager.getNoteById(n.position).audioUrl);
        View player = editor.container.findViewById(R.id.layout_container_soundcloud);
        WebView widget = player.findViewById(R.id.webview);
        // The widget's page embeds the SoundCloud player URL with the track appended and more
        // parameters after it.
        assertTrue(shadowOf(widget).getLastLoadDataWithBaseURL().data.contains("https://w.soundcloud.com/player/?url=" + track + "&"));
        // a play event before the details (no track length yet) starts no timer; after them it does
        WebViewClient events = shadowOf(widget).getWebViewClient();
        events.shouldOverrideUrlLoading(widget, "rhymersblock://sc_player_playing");
        assertNull(SoundCloudPlayer.getInstance().progressTimer);
        // The details event carries a duration of 215000, and only after it does a play event
        // start the progress timer.
        events.shouldOverrideUrlLoading(widget, "rhymersblock://sc_player_details?title=A%20Track&duration=215000&artwork_url=null");
        events.shouldOverrideUrlLoading(widget, "rhymersblock://sc_player_playing");
        assertNotNull(SoundCloudPlayer.getInstance().progressTimer);
        events.shouldOverrideUrlLoading(widget, "rhymersblock://sc_player_paused");
        assertNull(SoundCloudPlayer.getInstance().progressTimer);
        idle();
        // The scroll view stays taller than the player, so the player takes only a strip below the
        // note.
        assertTrue(editor.findViewById(R.id.sv).getHeight() > player.getHeight()); // one strip below the note

        editor.onBackPressed();
        AddNewRhymeActivity reopened = editor(n);
        // A reopened editor shows the player again, so the link was stored on the note.
        assertNotNull(reopened.container.findViewById(R.id.layout_container_soundcloud));
    }
}
