/*
 * Checks that notes, folders and conversations move both ways between the local database and the
 * Parse server. Each test sets up records on one side, runs sync passes, then reads the local copy
 * through the data managers and the server copy through onServer, which looks rows up by their
 * guid column. The tests assert right after each sync() call, so they rely on that call having
 * finished its pass. The second test instead starts a pass itself and holds the DatabaseHelper
 * monitor to stop it partway. On a note, locked true marks a change the server has not yet
 * accepted.
 */
package com.zalvolio.rhymersblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.billing.BillingManager;
import app.database.ConversationDataManager;
import app.database.DatabaseHelper;
import app.database.NoteDataManager;
import app.model.Chat;
import app.model.Folder;
import app.model.Note;
import app.session.SyncManager;
import app.util.DataHelper;

public class SyncTest extends CoreTest {

    @Test
    public void aNoteWrittenHereGoesUpAndAChangeOnTheServerComesDown() throws Exception {
        signUp("sync");
        Note note = localNote(unique("note"), System.currentTimeMillis());
        sync();
        Note local = NoteDataManager.getNoteByGuid(note.guid);
        // One pass clears locked, showing that the server accepted the upload and that its
        // objectId was stored locally.
        assertFalse(local.locked);
        ParseObject server = onServer("Note", note.guid).get(0);
        assertEquals(local.objectId, server.getObjectId());
        assertEquals("written here", server.getString("text"));

        // The server row is edited directly, so the next pass has to pull it down over the local
        // text.
        server.put("text", "changed there");
        server.save();
        sync();
        assertEquals("changed there", NoteDataManager.getNoteByGuid(note.guid).text);
    }

    @Test
    public void anUploadTheServerRefusesStaysDirtyAndANoteKnownOnlyByGuidIsNotDuplicated() throws Exception {
        ParseUser user = signUp("sync");
        // Uploaded from here before, but the objectId never reached the device; edited here since.
        Note note = localNote(unique("note"), System.currentTimeMillis());
        note.toParseObject().save();
        note.text = "newer here";
        // Dating the local edit a minute ahead makes it the newer side, which the final assertions
        // show winning over the server row.
        note.modifiedTime = System.currentTimeMillis() + 60000;
        NoteDataManager.saveNote(note);
        // The session ends between the pass's download and its upload.
        synchronized (DatabaseHelper.getInstance()) {
            SyncManager.getInstance().startSync();
            await(() -> Arrays.stream(SyncManager.syncThread.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().equals(NoteDataManager.class.getName())));
            // Logging out through REST ends the session on the server, so the pass's upload is
            // refused once the monitor is released.
            assertEquals(200, rest("POST", "logout", user.getSessionToken()));
        }
        awaitSync();
        // A refused upload leaves the note locked, so a later pass retries it.
        assertTrue(NoteDataManager.getNoteByGuid(note.guid).locked);

        ParseUser.logIn(user.getUsername(), "secret-" + user.getUsername());
        // Before the retry, the server still holds the text written at the start, so nothing went
        // up in the failed pass.
        assertEquals("written here", onServer("Note", note.guid).get(0).getString("text"));
        sync();
        List<ParseObject> copies = onServer("Note", note.guid);
        // Exactly one row for the guid shows that the retry matched the existing server row by
        // guid instead of creating a second one.
        assertEquals(1, copies.size());
        assertEquals("newer here", copies.get(0).getString("text"));
        assertFalse(NoteDataManager.getNoteByGuid(note.guid).locked);
    }

    @Test
    public void foldersSyncOnlyForAProBundleOwner() throws Exception {
        signUp("folders");
        Folder folder = new Folder();
        folder.guid = unique("folder");
        folder.name = "Drafts";
        folder.parentFolderId = "__ROOT_FOLDER__";
        folder.createdTime = folder.modifiedTime = System.currentTimeMillis();
        folder.dirty = true;
        DataHelper.saveFolder(folder);
        sync();
        // Without the bundle, the pass neither sends the folder nor clears its dirty flag.
        assertTrue(DataHelper.findFolderByGuid(folder.guid).dirty);
        assertTrue(onServer("Folder", folder.guid).isEmpty());

        // A Purchase built from JSON with the probundle1 product id is handed to the billing
        // manager as if it were bought. After that, the next pass uploads the folder.
        BillingManager.getInstance().handlePurchase(new Purchase("{\"productId\":\"probundle1\",\"purchaseToken\":\"test\"}"));
        sync();
        ParseObject server = onServer("Folder", folder.guid).get(0);
        assertEquals("Drafts", server.getString("name"));
        assertFalse(DataHelper.findFolderByGuid(folder.guid).dirty);
        server.put("name", "Finished");
        server.save();
        sync();
        assertEquals("Finished", DataHelper.findFolderByGuid(folder.guid).name);
    }

    @Test
    public void aConversationAndItsMessagesComeDown() throws Exception {
        ParseUser me = signUp("chat");
        ParseObject convo = new ParseObject("Conversation");
        convo.put("guid", unique("convo"));
        convo.put("name", "Band");
        convo.put("admin", me);
        convo.put("updated", new Date());
        ParseObject first = message(convo, me, "first");
        ParseObject member = new ParseObject("ConvoUsers");
        member.put("user", me);
        member.put("conversation", convo);
        member.put("updated", new Date());
        // The membership row is saved last. Saving it also saves the conversation it points to, so
        // by now every server object exists.
        member.save();
        sync();
        Chat chat = ConversationDataManager.getConversationByParseId(convo.getObjectId());
        assertEquals("Band", chat.name);
        assertNotNull(ConversationDataManager.getMessageByGuid(first.getString("guid")));

        ParseObject second = message(convo, me, "second");
        // The membership's updated date is bumped too, and after that the next pass brings down
        // the second message.
        member.put("updated", new Date());
        member.save();
        sync();
        assertEquals("second", ConversationDataManager.getMessageByGuid(second.getString("guid")).message);
    }

    /** A note written on this device, not yet uploaded. */
    private static Note localNote(String guid, long modified) {
        Note note = new Note();
        note.guid = guid;
        note.title = "Verse";
        note.text = "written here";
        note.createdTime = note.modifiedTime = modified;
        // locked true makes the note count as not yet on the server. The value saveNote returns is
        // kept in position.
        note.locked = true;
        note.position = NoteDataManager.saveNote(note);
        return note;
    }

    /** A message posted to the conversation, which then names it as its last. */
    private static ParseObject message(ParseObject convo, ParseUser from, String text) throws Exception {
        ParseObject message = new ParseObject("Message");
        message.put("conversation", convo);
        message.put("guid", unique("msg"));
        message.put("message", text);
        message.put("user", from);
        message.put("date", new Date());
        message.save();
        // The conversation is saved again, pointing at this message as its last, with a fresh
        // updated date.
        convo.put("lastMessage", message);
        convo.put("updated", new Date());
        convo.save();
        return message;
    }

    private static List<ParseObject> onServer(String className, String guid) throws Exception {
        // find() runs synchronously and returns every row with that guid, so a duplicate upload
        // shows up as a list longer than one.
        return ParseQuery.getQuery(className).whereEqualTo("guid", guid).find();
    }
}
