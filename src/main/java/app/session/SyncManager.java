package app.session;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.database.ConversationDataManager;
import app.database.DatabaseHelper;
import app.database.NoteDataManager;
import app.model.Chat;
import app.model.Folder;
import app.model.Message;
import app.model.Note;
import app.util.DataHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

/**
 * Singleton that pulls and pushes notes, folders and conversations against Parse on one background
 * HandlerThread, then tells its Observers on the main thread that data may have changed.
 */
@SuppressWarnings("ALL")
public class SyncManager extends Observable {

    public static SyncManager instance = null;
    /**
     * Started once, when the first instance is created. Every sync job is posted to its looper, so
     * passes run one after another and never overlap.
     */
    public static HandlerThread syncThread = new HandlerThread("SyncThread");

    /**
     * Page size for notes and folders. A full page means more may remain, so another pass is
     * queued.
     */
    public static int batchSize = 100;
    /**
     * Page size for conversation users, the participants of one conversation, and messages.
     */
    public static int largeBatchSize = 200;

    //Exposes the protected setChanged() to SyncNotifier
    public static void markChanged(SyncManager syncManager) {
        // notifyObservers does nothing unless setChanged was called first, so SyncNotifier calls
        // this just before it.
        syncManager.setChanged();
    }

    /**
     * The first call also starts syncThread, whose looper startSync needs.
     */
    public static SyncManager getInstance() {

        if (instance == null) {
            instance = new SyncManager();
            syncThread.start();
        }

        return instance;
    }

    //Initiate the sync process
    public void startSync() {

        // getLooper waits until the thread is running. Each call posts a new job, so repeated
        // calls queue full passes back to back.
        Handler handler = new Handler(syncThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("sync", "SYNC: BEGIN");

                SessionManager session = SessionManager.getInstance();
                //don't need to sync unless logged in
                ParseUser currentUser = ParseUser.getCurrentUser();
                // Notes, folders and conversations run in this order on this thread. The badge and
                // observers are updated only after all three.
                if (currentUser != null && currentUser.getObjectId() != null) {
                    syncNotes();
                    syncFolders();
                    syncConversationUsers(0);
                    session.updateBadge();
                    new Handler(Looper.getMainLooper()).post(new SyncNotifier(SyncManager.this));
                }

                Log.d("sync", "SYNC: END");
            }
        });
    }

    /**
     * Zeroing the timestamps makes the next pass fetch everything from the server. The pending
     * conversation set is cleared too.
     */
    public void resetSync() {

        SessionManager session = SessionManager.getInstance();

        SharedPreferences.Editor edit = session.getPrefs().edit();
        edit.putLong("last_synced_notes", 0);
        edit.apply();

        SharedPreferences.Editor editFolder = session.getPrefs().edit();
        editFolder.putLong("last_synced_folders", 0);
        editFolder.apply();

        SharedPreferences.Editor editConversation = session.getPrefs().edit();
        editConversation.putLong("last_synced_conversations", 0);
        editConversation.apply();

        // clear out conversations
        saveConversationIdsNeedingSync(null);
    }

    //Notes sync
    private void syncNotes() {

        SessionManager session = SessionManager.getInstance();

        // Time of the newest server updatedAt applied, in milliseconds. 0 means never synced, and
        // the query then has no date filter.
        long lastSynced = session.getPrefs().getLong("last_synced_notes", 0);
        boolean notify = false;

        try {

            //Get all server data since the last sync
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Note");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            if (lastSynced > 0)
                query.whereGreaterThan("updatedAt", new Date(lastSynced));
            // Ascending order lets lastSynced only move forward, so the next pass starts after the
            // last applied item.
            query.orderByAscending("updatedAt");
            query.setLimit(batchSize);
            List<ParseObject> results = query.find();
            // A full page (100 of 100) means there may be more. It also holds back the upload of
            // dirty notes until the pull has caught up.
            boolean success = results.size() < batchSize;

            // Queued behind this job on the sync thread. It runs after this pass ends and resumes
            // from the timestamp saved below.
            if (!success) SyncManager.getInstance().startSync();

            //Loop through server data and apply any updates
            for (ParseObject result : results) {

                //If we already have this note without an objectId, assign the objectId from server
                String guid = (String)result.get("guid");
                Note existingNote = NoteDataManager.getNoteByGuid(guid);
                if (existingNote != null && existingNote.objectId == null) {
                    existingNote.objectId = result.getObjectId();
                    NoteDataManager.saveNote(existingNote);
                }

                Log.d("sync", "Sync: Applying update from server for note with guid: " + guid);

                //Convert server data to a note
                Note note = new Note(existingNote != null ? existingNote.position : 0, result);

                //Make sure server data isn't more out of date than what we have
                if (existingNote != null && existingNote.modifiedTime > note.modifiedTime) {
                    Log.d("sync", "Sync: Found more recent local note, rejecting update: " + guid);
                    // lastSynced still advances past a rejected item, so the page is not fetched again.
                    if (result.getUpdatedAt().getTime() > lastSynced)
                        lastSynced = result.getUpdatedAt().getTime();
                    continue;
                }

                note.locked = false;
                NoteDataManager.saveNote(note);
                if (result.getUpdatedAt().getTime() > lastSynced)
                    lastSynced = result.getUpdatedAt().getTime();
            }

            if (success) {

                //Send any dirty notes one by one, apply the updated item safely
                List<Note> dirtyNotes = NoteDataManager.getDirtyNotes();
                for (Note note : dirtyNotes) {
                    Log.d("sync", "Sending new data for note with guid: " + note.guid);
                    double modifiedTime = note.modifiedTime; //keep track so we can see if there was an update to this note during sync
                    ParseObject item = note.toParseObject();
                    try {
                        item.save();
                    } catch (ParseException ex) {
                        // 101 is Parse's object-not-found code. The objectId is cleared locally
                        // and this pass stops before saving the sync date.
                        if (ex.getCode() == 101) {
                            note.objectId = null;
                            NoteDataManager.saveNote(note);
                            SyncManager.getInstance().startSync();
                            //Stop here without updating the sync date
                            new Handler(Looper.getMainLooper()).post(new SyncNotifier(this));
                            return;
                        }
                        // Any other failure leaves the note dirty for a later pass.
                        continue;
                    }
                    notify = true;
                    // Re-read the note. If it is gone, or was edited while save ran so that its
                    // modifiedTime differs, it is skipped; an edited note stays dirty for a later pass.
                    Note dirtyNote = NoteDataManager.getNoteById(note.position);
                    if (dirtyNote == null || dirtyNote.modifiedTime != modifiedTime)
                        continue;

                    dirtyNote.locked = false;
                    dirtyNote.objectId = item.getObjectId();
                    NoteDataManager.saveNote(dirtyNote);
                    if (dirtyNote.modifiedTime > lastSynced)
                        lastSynced = dirtyNote.modifiedTime;
                }
            }

            //update sync date
            SharedPreferences.Editor edit = SessionManager.getInstance().getPrefs().edit();
            // Written even when the upload stage was skipped, so the pulled page is not fetched
            // again.
            edit.putLong("last_synced_notes", lastSynced);
            edit.apply();
        }
        catch (Exception e) {
            Log.d("sync", e.getLocalizedMessage());
            // Any failure still notifies, since part of the page may already be saved locally.
            notify = true;
        }

        if (notify) {
            new Handler(Looper.getMainLooper()).post(new SyncNotifier(this));
        }
    }

    private void syncFolders() {
        SessionManager session = SessionManager.getInstance();

        // Folders sync only with the pro bundle. Without it, last_synced_folders is left
        // unchanged.
        if (session.hasProBundle()) {
            long lastSynced = session.getPrefs().getLong("last_synced_folders", 0);

            try {

                //Get all server data since the last sync
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Folder");
                query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                query.whereEqualTo("user", ParseUser.getCurrentUser());
                if (lastSynced > 0)
                    query.whereGreaterThan("updatedAt", new Date(lastSynced));
                query.orderByAscending("updatedAt");
                query.setLimit(batchSize);
                List<ParseObject> items = query.find();

                // Unlike notes, dirty folders are uploaded even when more pages remain.
                if (items.size() >= batchSize) SyncManager.getInstance().startSync();

                for (ParseObject result : items) {

                    String guid = (String)result.get("guid");

                    //Check against existing data
                    Folder existingFolder = DataHelper.findFolderByGuid(guid);
                    // Adopts the server objectId only when the local folder has none.
                    if (existingFolder != null && TextUtils.isEmpty(existingFolder.getObjectId())) {
                        existingFolder.objectId = result.getObjectId();
                        DataHelper.saveFolder(existingFolder);
                    }

                    Log.d("sync", "Sync: Applying update from server for folder with guid: " + guid);

                    //Applying update from server
                    Folder folder = new Folder(existingFolder != null ? existingFolder.position : 0, result);
                    if (existingFolder != null && existingFolder.modifiedTime > folder.modifiedTime) {
                        Log.d("sync", "Sync: Found more recent local folder, rejecting folder: " + guid);
                        continue;
                    }

                    folder.dirty = false;
                    DataHelper.saveFolder(folder);
                    if (result.getUpdatedAt().getTime() > lastSynced)
                        lastSynced = result.getUpdatedAt().getTime();
                }

                //Send any dirty folders one by one, apply the updated item safely
                List<Folder> folders = DataHelper.getDirtyFolders();
                for (Folder folder : folders) {
                    Log.d("sync", "Sending new data for folder with guid: " + folder.getGuid());
                    double modifiedTime = folder.modifiedTime; //keep track so we can see if there was an update to this push during sync
                    ParseObject item = folder.toParseObject();
                    try {
                        item.save();
                    } catch (ParseException ex) {
                        // On not-found this returns without notifying observers or saving the sync
                        // date.
                        if (ex.getCode() == 101) {
                            folder.objectId = null;
                            DataHelper.saveFolder(folder);
                            SyncManager.getInstance().startSync();
                            //Stop here without updating the sync date
                            return;
                        }
                        // Any other failure leaves the folder dirty for a later pass.
                        continue;
                    }
                    Folder dirtyFolder = DataHelper.findFolderByGuid(folder.getGuid());
                    if (dirtyFolder == null || dirtyFolder.modifiedTime != modifiedTime)
                        continue;

                    dirtyFolder.dirty = false;
                    dirtyFolder.objectId = item.getObjectId();
                    DataHelper.saveFolder(dirtyFolder);
                    if (dirtyFolder.modifiedTime > lastSynced)
                        lastSynced = dirtyFolder.modifiedTime;
                }

                //update sync date
                SharedPreferences.Editor edit = SessionManager.getInstance().getPrefs().edit();
                edit.putLong("last_synced_folders", lastSynced);
                edit.apply();

            }
            catch (Exception e) {
                Log.d("sync", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Pages through ConvoUsers rows with skip, collecting the ids of conversations to refresh,
     * then hands them to syncConversations. Returns true when anything changed, and also on any
     * error.
     */
    public final boolean syncConversationUsers(int skip) {

        long lastSynced = SessionManager.getInstance().getPrefs().getLong("last_synced_conversations", 0);
        boolean happenings = false;

        try {

            //Get all server data since the last sync
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ConvoUsers");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.setSkip(skip);
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.include("conversation");
            if (lastSynced > 0)
                query.whereGreaterThan("updated", new Date(lastSynced));
            query.setLimit(largeBatchSize);

            // Ids left pending by an earlier, unfinished pass are carried forward.
            Set<String> conversationsNeedingSync = getConversationIdsNeedingSync();
            Set<String> changedConversations = new HashSet<>(conversationsNeedingSync);

            List<ParseObject> results = query.find();

            //Loop through server data and apply any updates
            for (ParseObject result : results) {

                Log.d("sync", "Sync: Received update from server for convo user with id: " + result.getObjectId());

                ParseObject convoObj = result.getParseObject("conversation");

                //record the change for after we are done
                changedConversations.add(convoObj.getObjectId());

                long updatedTime = convoObj.getDate("updated").getTime();
                if (updatedTime > lastSynced)
                    lastSynced = updatedTime;

                happenings = true;
            }

            //Always save if we changed, if we fail, we can start over.
            saveConversationIdsNeedingSync(changedConversations);

            // Each full page of 200 recurses once with a larger skip. Only the last page writes
            // the timestamp, so an interrupted run starts again from the old date with the pending
            // ids already saved.
            if (results.size() >= largeBatchSize) {
                // continue fetching the rest of the changes
                return syncConversationUsers(skip + results.size());
            }

            //update sync date
            SharedPreferences.Editor edit = SessionManager.getInstance().getPrefs().edit();
            edit.putLong("last_synced_conversations", lastSynced);
            edit.apply();

            // pass off to sync to conversations
            happenings |= syncConversations();
        }
        catch (Exception e) {
            Log.d("sync", e.getLocalizedMessage());
            // Errors report true, so callers treat the pass as having changes.
            return true;
        }

        return happenings;
    }

    /**
     * Fetches each pending conversation, all its participants and its new messages. An id leaves
     * the pending set only once its messages are fully fetched. Returns false when nothing is
     * pending.
     */
    public final boolean syncConversations() {

        boolean happenings = false;

        // Copy the set so that we can update changed conversations without upsetting the iterator
        HashSet<String> conversationIds = new HashSet(getConversationIdsNeedingSync());
        int taskCount = conversationIds.size();
        if (taskCount <= 0) {
            return false;
        }

        // fetch all changed conversations
        for (String conversationId: conversationIds) {

            // fetch conversation info
            ParseQuery<ParseObject> convoQuery = ParseQuery.getQuery("Conversation");
            convoQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            convoQuery.whereEqualTo("objectId", conversationId);
            convoQuery.include("lastMessage");
            // stays true unless the server has no such conversation
            boolean changed = true;
            convoQuery.setLimit(1);

            try {

                List<ParseObject> convoResults = convoQuery.find();
                if (convoResults.size() > 0) {

                    ParseObject convoResult = convoResults.get(0);

                    //If we've made it here, we have a valid query result from server to know there was an update
                    Log.d("sync", "Sync: Received update from server for convo with id: " + convoResult.getObjectId());

                    Chat existingConversation = ConversationDataManager.getConversationByParseId(convoResult.getObjectId());
                    // A chat started on this device is saved before it has an objectId: it is the
                    // local row with the same guid.
                    if (existingConversation == null)
                        existingConversation = ConversationDataManager.getConversationByGuid(convoResult.getString("guid"));

                    // now we need to completely fetch all participants then, since a pull from the user perspective might not have
                    // gotten all of the data
                    ParseQuery<ParseObject> convoUserQuery = ParseQuery.getQuery("ConvoUsers");
                    convoUserQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                    convoUserQuery.whereEqualTo("conversation", convoResult);
                    convoUserQuery.include("user");
                    convoUserQuery.setLimit(largeBatchSize);

                    List<ParseObject> convoUserResults = convoUserQuery.find();
                    // Position, sortTime and the unread flag are kept from the local copy. A new
                    // conversation starts at 0 and is unread when its last message is someone else's.
                    Chat conversation = new Chat(existingConversation != null ? existingConversation.position : 0, convoResult, (existingConversation != null ? existingConversation.sortTime : 0), convoUserResults);
                    conversation.archived = existingConversation != null ? existingConversation.archived : conversation.getLastMessage() != null && !conversation.getLastMessage().isFromCurrentUser();

                    // By default, assume there are no more messages. Only set to false if there are definitely more
                    boolean doneFetchingMessages = true;

                    if (existingConversation != null) {
                        // A conversation the user has left gets no message fetch, only a sortTime
                        // refresh.
                        if (!conversation.hasLeft()) {
                            // sync the messages from server, and check to see if there are more to come later
                            doneFetchingMessages = syncMessages(conversation);
                            if (doneFetchingMessages) {
                                //We've got all the messages quick - update the sortTime now.
                                conversation.sortTime = conversation.updatedTime;

                                // And save up message to local db
                                ConversationDataManager.saveMessage(conversation.getLastMessage());
                            }
                        } else {
                            conversation.sortTime = conversation.updatedTime;
                        }
                    } else {
                        // Always save the first message if this was a new conversation.
                        ConversationDataManager.saveMessage(conversation.getLastMessage());
                    }

                    // Save up the conversation object
                    ConversationDataManager.saveConversation(conversation);

                    // If we are done fetching messages for this conversation, remove it from the todo list
                    if (doneFetchingMessages) {
                        // Re-read from prefs rather than using conversationIds, which is a
                        // snapshot taken before the loop.
                        Set<String> conversationsNeedingSync = getConversationIdsNeedingSync();
                        conversationsNeedingSync.remove(conversationId);
                        saveConversationIdsNeedingSync(conversationsNeedingSync);
                    }
                } else {
                    changed = false;
                }
            }
            catch (Exception e) {
                Log.d("sync", e.getLocalizedMessage());
            }

            // An exception leaves changed true, so a failed fetch still counts as a change and the
            // id stays pending.
            happenings |= changed;
        }

        return happenings;
    }

    /**
     * Pulls messages newer than the newest local message from the server, 200 at a time. Returns
     * false when more remain or the chat has no objectId.
     */
    public final boolean syncMessages(Chat chat) {

        if (TextUtils.isEmpty(chat.objectId)) return false;

        //Get all server data since the last sync
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Message");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        // A pointer with only the objectId set is enough to match the conversation field.
        ParseObject convoObj = new ParseObject("Conversation");
        convoObj.setObjectId(chat.objectId);
        query.whereEqualTo("conversation", convoObj);

        Message lastMessage = null;
        String conversationGuid = chat.guid;

        // Locks on the helper instance so this read doesn't overlap other code synchronized on it.
        synchronized(DatabaseHelper.getInstance()) {
            // The cutoff is the newest non-deleted message in this conversation not sent by the
            // cached user.
            String whereSql = "SELECT * FROM messages WHERE deleted = 0 AND user != ?" +
                    " AND conversation = ?" +
                    " ORDER BY date DESC LIMIT 1";
            String[] whereArgs = {
                    String.valueOf(SessionManager.getInstance().getCachedUser().objectId),
                    String.valueOf(conversationGuid)
            };

            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                Cursor msgCursor = db.rawQuery(whereSql, whereArgs);
                try {
                    if (msgCursor.moveToNext()) {
                        lastMessage = ConversationDataManager.cursorToMessage(msgCursor);
                    } else {
                        db.close();
                    }
                } finally {
                    msgCursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // One's own messages that came from the server (they have a parseId) move the cutoff too,
        // so a page of only one's own messages is not pulled again.
        for (Message own : ConversationDataManager.getMessages(chat, 0))
            if (own.objectId != null && (lastMessage == null || own.timestamp > lastMessage.timestamp)) lastMessage = own;

        // With no such message, or a timestamp of 0, every message of the conversation is
        // requested.
        if (lastMessage != null && lastMessage.timestamp > 0)
            query.whereGreaterThan("date", new Date(lastMessage.timestamp));

        query.orderByAscending("date");
        query.setLimit(largeBatchSize);

        boolean allFetched = true;
        try {
            List<ParseObject> results = query.find();

            //Loop through server data and apply any updates
            for (ParseObject result : results) {

                Log.d("sync", "Sync: Received update from server for message with id: " + result.getObjectId());

                Message message = new Message(result, chat.guid);

                ConversationDataManager.saveMessage(message);

                // These are correctly sorted, so we can update sortTime during the loop
                chat.sortTime = message.timestamp;

                if (!message.userId.equals(ParseUser.getCurrentUser().getObjectId()))
                    chat.archived = true;
            }

            // There are not more to come if we got fewer messages than we requested
            allFetched = results.size() < largeBatchSize;
            if (!allFetched) {
                // More remain. A later pass continues from the new newest message.
                getInstance().startSync();
            }
        }
        catch (Exception e) {
            Log.d("sync", e.getLocalizedMessage());
            //If this was a result of a network error, move on
        }

        return allFetched;
    }


    public final Set<String> getConversationIdsNeedingSync() {
        // An empty set stands for nothing pending.
        return SessionManager.getInstance().getPrefs().getStringSet("conversation_ids_needing_sync", new HashSet<String>());
    }

    public final void saveConversationIdsNeedingSync(Set<String> conversationIds) {

        SharedPreferences.Editor edit = SessionManager.getInstance().getPrefs().edit();
        edit.remove("conversation_ids_needing_sync");
        edit.commit();

        // null or empty leaves the key removed. Otherwise the whole set is replaced.
        if (conversationIds != null && !conversationIds.isEmpty()) {
            edit.putStringSet("conversation_ids_needing_sync", conversationIds);
            edit.apply();
        }
    }
}
