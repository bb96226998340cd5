/*
 * Converts chats and messages between model objects and rows of the conversations and messages
 * tables, and runs the queries and saves for them. Each to-values method flattens an object into
 * ContentValues, storing list and map fields as Gson JSON text, and each cursor method rebuilds an
 * object from the current row, parsing that JSON back. Every query and save locks the shared
 * DatabaseHelper instance, opens a database and closes cursor and database before leaving. Row ids
 * come back through Chat.position and Message.kind, and these decide whether a later save updates
 * or inserts.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Chat;
import app.model.Message;
import app.model.User;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;


public class ConversationDataManager {

	/**
	 * Builds the column values for one conversation row without its row id, so the same values
	 * serve both insert and update. Member ids, member objects and the three per-user time maps
	 * are serialized to JSON strings by Gson. ContentValues stores the booleans as integers, which
	 * cursorToConversation reads back with a > 0 test.
	 */
	public static ContentValues conversationToValues(Chat chat) {
		Gson js = new Gson();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.conversationColParseId, chat.objectId);
		values.put(DatabaseHelper.conversationGuid, chat.guid);
		values.put(DatabaseHelper.conversationName, chat.name);
		values.put(DatabaseHelper.conversationPhoto, chat.photoUrl);
		values.put(DatabaseHelper.conversationPhotoThumb, chat.photoThumbnailUrl);
		values.put(DatabaseHelper.conversationUpdated, chat.updatedTime);
		values.put(DatabaseHelper.conversationAdmin, chat.adminId);
		values.put(DatabaseHelper.conversationMembers, js.toJson(chat.memberIds));
		values.put(DatabaseHelper.conversationMembersCache, js.toJson(chat.members));
		values.put(DatabaseHelper.conversationLastMessage, chat.lastMessageGuid);
		values.put(DatabaseHelper.conversationWhenLeft, js.toJson(chat.leftTimes));
		values.put(DatabaseHelper.conversationWhenAdded, js.toJson(chat.addedTimes));
		values.put(DatabaseHelper.conversationLastReadTimes, js.toJson(chat.lastReadTimes));
		values.put(DatabaseHelper.conversationLastSynced, chat.sortTime);
		// The archived flag goes into the unread column, and getUnreadConversationCount counts on
		// that column.
		values.put(DatabaseHelper.conversationUnread, chat.archived);
		values.put(DatabaseHelper.conversationReadReceiptsDisabled, chat.readReceiptsDisabled);
		values.put(DatabaseHelper.conversationNotificationsDisabled, chat.notificationsDisabled);
		values.put(DatabaseHelper.conversationDeleted,chat.deleted);
		return values;
	}

	/**
	 * Builds the column values for one message row without its row id; the unread flag is stored
	 * in the dirty column.
	 */
	public static ContentValues messageToValues(Message message) {
		Gson js = new Gson();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.messageColParseId, message.objectId);
		values.put(DatabaseHelper.messageGuid, message.guid);
		values.put(DatabaseHelper.messageDate, message.timestamp);
		values.put(DatabaseHelper.messageMessage, message.message);
		values.put(DatabaseHelper.messageUser, message.userId);
		values.put(DatabaseHelper.messageConversation, message.chatGuid);
		values.put(DatabaseHelper.messageIsFirst, message.isFirst);
		values.put(DatabaseHelper.messageAttachment, message.attachmentUrl);
		values.put(DatabaseHelper.messageDirty, message.unread);
		values.put(DatabaseHelper.messageDeleted,message.deleted);
		return values;
	}
	
	/**
	 * Reads the row the cursor is on into a new Chat, so the caller must have moved the cursor
	 * onto a row first. getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a
	 * column. The idNum row id is kept in position so that saveConversation can later update this
	 * same row.
	 */
	public static Chat cursorToConversation(Cursor c) {
		Gson js = new Gson();
		Chat chat = new Chat();
		chat.position = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.idNum));
		chat.guid = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationGuid));
		chat.objectId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationColParseId));
		chat.name = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationName));
		chat.photoUrl = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationPhoto));
		chat.photoThumbnailUrl = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationPhotoThumb));
		chat.updatedTime = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.conversationUpdated));
		chat.adminId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationAdmin));
		String membersJson = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationMembersCache));
		// The TypeToken keeps the generic element type, so Gson builds User objects instead of
		// untyped maps.
		Type listUser = new TypeToken<List<User>>() {}.getType();
		List<User> members = js.fromJson(membersJson, listUser);
		chat.setMembers(new ArrayList<User>(members));
		chat.lastMessageGuid = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationLastMessage));
		String whenLeftJson = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationWhenLeft));
		// One map type serves all three time maps; each is parsed and then copied into a fresh
		// HashMap.
		Type mapType = new TypeToken<Map<String, Long>>() {}.getType();
		Map<String, Long> leftTimes = js.fromJson(whenLeftJson, mapType);
		chat.leftTimes = new HashMap<String, Long>(leftTimes);
		String whenAddedJson = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationWhenAdded));
		leftTimes = js.fromJson(whenAddedJson, mapType);
		chat.addedTimes = new HashMap<String, Long>(leftTimes);
		String lastReadJson = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.conversationLastReadTimes));
		leftTimes = js.fromJson(lastReadJson, mapType);
		chat.lastReadTimes = new HashMap<String, Long>(leftTimes);
		chat.sortTime = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.conversationLastSynced));
		// A stored integer counts as true when above zero, so 1 reads as true and 0 as false.
		chat.archived = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.conversationUnread)) > 0;
		chat.readReceiptsDisabled = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.conversationReadReceiptsDisabled)) > 0;
		chat.notificationsDisabled = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.conversationNotificationsDisabled)) > 0;
		chat.deleted = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.conversationDeleted)) > 0;
		return chat;
	}
	
	/**
	 * Finds a conversation by guid. The guid column is declared COLLATE NOCASE, so "ABC" matches a
	 * stored "abc". Returns the first matching row, or null when no row matches or an exception is
	 * caught and printed.
	 */
	public static Chat getConversationByGuid(String guid) {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableConversations + " WHERE " + DatabaseHelper.conversationGuid + "=?";
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(guid) });
				try {
					if (cursor.moveToNext()) {
						// Returning here still runs the finally block, so the cursor and database
						// are closed after the Chat is built.
						return cursorToConversation(cursor);
					}
				} finally {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}
    }
	
	/**
	 * Works the same way as getConversationByGuid but matches on the parseId column, which uses
	 * SQLite's default case-sensitive comparison.
	 */
	public static Chat getConversationByParseId(String id) {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableConversations + " WHERE " + DatabaseHelper.conversationColParseId + "=?";
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
				try {
					if (cursor.moveToNext()) {
						return cursorToConversation(cursor);
					}
				} finally {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}
    }
	

	/**
	 * Lists conversations whose deleted column is 0, most recently updated first. On an exception
	 * it returns the rows gathered so far, which may be none, but never null.
	 */
	public static List<Chat> getAllConversations() {
		synchronized (DatabaseHelper.getInstance()) {
	        List<Chat> conversations = new ArrayList<Chat>();
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableConversations + " WHERE " + DatabaseHelper.conversationDeleted + " = 0 ORDER BY " + DatabaseHelper.conversationUpdated + " DESC";
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, null);
				try {
					while (cursor.moveToNext()) {
						Chat chat = cursorToConversation(cursor);
						conversations.add(chat);
					}
				} finally {
					cursor.close();
				}
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return conversations;
		}
    }
	
	/**
	 * Same result as cursorToMessage.
	 */
	public static Message messageFromCursor(Cursor c) { return cursorToMessage(c); }

	/**
	 * Reads the current row into a new Message and keeps the idNum row id in kind, which
	 * saveMessage uses to choose update over insert.
	 */
	public static Message cursorToMessage(Cursor c) {
		Message message = new Message();
		message.kind = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.idNum));
		message.guid = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageGuid));
		message.objectId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageColParseId));
		message.timestamp = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.messageDate));
		message.message = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageMessage));
		message.userId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageUser));
		message.chatGuid = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageConversation));
		message.isFirst = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.messageIsFirst)) > 0;
		message.attachmentUrl = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.messageAttachment));
		message.unread = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.messageDirty)) > 0;
		message.deleted = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.messageDeleted)) > 0;
		return message;
	}

	/**
	 * Looks up one message by guid, case-insensitively because of the column's NOCASE collation.
	 * Returns null if no row matches or on a caught exception.
	 */
	public static Message getMessageByGuid(String guid) {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableMessages + " WHERE " + DatabaseHelper.messageGuid + "=?";
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(guid) });
				try {
					if (cursor.moveToNext()) {
						return cursorToMessage(cursor);
					}
				} finally {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
		}
	}
	
	/**
	 * Returns up to 100 non-deleted messages of the given chat, oldest first. The query sorts by
	 * date descending with LIMIT 100 to pick the newest ones, and the list is then reversed.
	 * Example: for 250 stored messages and before = 0, the latest 100 come back in ascending
	 * order. Passing the date of the earliest loaded message as before then fetches the 100 just
	 * ahead of it.
	 */
	public static List<Message> getMessages(Chat conversation, long before) {
		synchronized (DatabaseHelper.getInstance()) {
			String beforeCondition = "";
			// A before of 0 or less adds no date filter. Because before is a long, the text put
			// into the SQL holds only digits.
			if (before > 0)
				beforeCondition = " AND " + DatabaseHelper.messageDate + " < " + before;
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableMessages + " WHERE " + DatabaseHelper.messageDeleted + " = 0 AND " + DatabaseHelper.messageConversation + " = ?" + beforeCondition + " ORDER BY " + DatabaseHelper.messageDate + " DESC LIMIT 100";
	        List<Message> messages = new ArrayList<Message>();
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(conversation.guid) });
				try {
					while (cursor.moveToNext()) {
						Message message = cursorToMessage(cursor);
						// Each message points to the Chat object passed in rather than to a copy
						// reloaded from the table.
						message.chat = conversation;
						messages.add(message);
					}
				} finally {
					cursor.close();
				}
				database.close();
				Collections.reverse(messages);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return messages;
		}
    }
	
	/**
	 * Counts conversations whose unread column is above 0 and whose deleted column is 0. Returns 0
	 * if an exception is caught.
	 */
	public static int getUnreadConversationCount() {
		synchronized (DatabaseHelper.getInstance()) {
	        int result = 0;
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableConversations + " WHERE " + DatabaseHelper.conversationUnread + " > 0";
	        try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, null);
				try {
					while (cursor.moveToNext()) {
						// A deleted chat is not listed, so it is not counted.
						if (cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.conversationDeleted)) == 0)
							result ++;
					}
				} finally {
					cursor.close();
				}
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
	        return result;
		}
    }
	
	/**
	 * Updates the row with idNum equal to position when position is above 0, and inserts a new row
	 * otherwise. Nothing here catches errors, so a SQLException from insertOrThrow reaches the
	 * caller.
	 */
	public static void saveConversation(Chat conversation) {
		if (conversation.position > 0) {
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = ConversationDataManager.conversationToValues(conversation);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				// The where clause is built from the int position, so it holds only digits and
				// needs no bound arguments.
				database.update(DatabaseHelper.genTableConversations, values, DatabaseHelper.idNum + "= " + conversation.position, null);
				database.close();
			}
		} else {
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = ConversationDataManager.conversationToValues(conversation);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				// The new row id becomes conversation.position, so saving the same object again
				// updates this row.
				long id = database.insertOrThrow(DatabaseHelper.genTableConversations, null, values);
				conversation.position = (int) id;
				database.close();
				Log.d("ConversationDataManager", "added conversation for row id: " + id);
			}
		}
	}
	
	public static void saveMessage(Message message) {
		if (message == null)
			return;
		// An existing row with the same guid (case-insensitive) hands over its row id through
		// kind. The write then updates that row instead of adding a duplicate. This lookup holds
		// the same lock as the write below.
		synchronized (DatabaseHelper.getInstance()) {
		Message existing = getMessageByGuid(message.guid);
		if (existing != null)
			message.kind = existing.kind;
		// Calls to the write branches come only after the guid lookup. A message inserted earlier
		// is therefore found by its guid on a second save, even though the insert branch does not
		// write the new id into kind.
		if (message.kind > 0) {
			// Locking the same instance again inside the outer block is allowed, because Java
			// monitors are reentrant for the thread that holds them.
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = ConversationDataManager.messageToValues(message);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				database.update(DatabaseHelper.genTableMessages, values, DatabaseHelper.idNum + "= " + message.kind, null);
				database.close();
			}
		} else {
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = ConversationDataManager.messageToValues(message);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				// Unlike saveConversation, the new id is only logged.
				long id = database.insertOrThrow(DatabaseHelper.genTableMessages, null, values);
				database.close();
				Log.d("ConversationDataManager", "added message for row id: " + id);
			}
		}
		}
	}
	
}
