/*
 * Defines the SQLite schema of notes, folders, conversations and messages as table and column
 * names, index statements and create statements, and hands out one shared SQLiteOpenHelper.
 * getInstance builds the helper lazily from the application context. The data managers synchronize
 * on that instance so their reads and writes run one at a time. onCreate runs when the database
 * file is first created and builds each table followed by its indexes.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvolio.rhymersblock.Global.RBApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Holds the single helper that getInstance creates; the data managers also use it as their
	 * lock object.
	 */
	public static DatabaseHelper instance;
	
	// database scope constants
	static final String DATABASE_NAME = "rb_database";
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade only when this number is higher than the
	 * version recorded in the database file.
	 */
	static final int DATABASE_VERSION = 1;
	
	// Shared row id column
	static final String idNum = "idNum";
	
	// Note table
	static final String genTableNotes = "notes";
	/**
	 * The notes table uses this column as its row id rather than idNum, and NoteDataManager reads
	 * and updates notes by it.
	 */
	static final String noteId = "id";
	static final String noteColParseId = "parseId";
	public static final String noteGuid = "guid";
	static final String noteTitle = "title";
	static final String noteNote = "note";
	public static final String noteAudio = "audioUrl";
	static final String noteCreated = "createdDate";
	static final String noteModified = "modifiedDate";
	static final String notePublished = "publishedDate";
	static final String noteDeleted = "deleted";
	/**
	 * NoteDataManager stores a note's locked flag in this column.
	 */
	public static final String noteDirty = "dirty";
	static final String notePublic = "public";
	static final String noteFeatured = "featured";
	static final String noteFeaturedText = "featuredText";
	/**
	 * Holds a folder guid. getNotesByFolder treats NULL, an empty string or the root marker as the
	 * root folder.
	 */
	public static final String noteColFolder = "folder";
	
	// a whole mess of indexes
	public static final String assignIndexNoteDirty = "CREATE INDEX noteDirty ON " + genTableNotes + "(" + noteDirty + ")";
	/**
	 * These are plain CREATE INDEX statements without IF NOT EXISTS, so running one again on the
	 * same file fails with an error. onCreate runs them once, when the file is created.
	 */
	static final String assignIndexNoteColParseId = "CREATE INDEX noteParseId ON " + genTableNotes + "(" + noteColParseId + ")";
	static final String assignIndexNoteGuid = "CREATE INDEX noteGuid ON " + genTableNotes + "(" + noteGuid + ")";
	static final String assignIndexNoteModified = "CREATE INDEX noteModifiedIndex ON " + genTableNotes + "(" + noteModified + ")";
	static final String assignIndexNoteDeleted = "CREATE INDEX noteDeletedIndex ON " + genTableNotes + "(" + noteDeleted + ")";
	static final String assignIndexNotePublic = "CREATE INDEX notePublicIndex ON " + genTableNotes + "(" + notePublic + ")";
		
	
	// Folder table
	static final String genTableFolders = "folders";
	/**
	 * Several tables reuse the same column names, such as guid, parseId, deleted and dirty. The
	 * constants are kept per table but hold equal strings.
	 */
	public static final String folderGuid = "guid";
	static final String folderColParseId = "parseId";
	static final String folderName = "name";
	static final String folderCreated = "createdDate";
	static final String folderModified = "modifiedDate";
	static final String folderParent = "parentFolder";
	static final String folderDeleted = "deleted";
	/**
	 * As in the notes table, the folder dirty flag has its own index.
	 */
	public static final String folderDirty = "dirty";
	static final String folderPublic = "public";
	
	// a whole mess of indexes
	public static final String assignIndexFolderDirty = "CREATE INDEX folderDirty ON " + genTableFolders + "(" + folderDirty + ")";
	static final String assignIndexFolderColParseId = "CREATE INDEX folderParseId ON " + genTableFolders + "(" + folderColParseId + ")";
	static final String assignIndexFolderGuid = "CREATE INDEX folderGuid ON " + genTableFolders + "(" + folderGuid + ")";
	static final String assignIndexFolderModified = "CREATE INDEX folderModifiedIndex ON " + genTableFolders + "(" + folderModified + ")";
	static final String assignIndexFolderName = "CREATE INDEX folderNameIndex ON " + genTableFolders + "(" + folderName + ")";
	static final String assignIndexFolderDeleted = "CREATE INDEX folderDeletedIndex ON " + genTableFolders + "(" + folderDeleted + ")";
	
	//Conversations Table
	static final String genTableConversations = "conversations";
	/**
	 * Column name constants for the conversations table, which ConversationDataManager reads and
	 * writes through these names.
	 */
	public static final String conversationGuid = "guid";
	public static final String conversationColParseId = "parseId";
	public static final String conversationName = "name";
	public static final String conversationPhoto = "photo";
	public static final String conversationPhotoThumb = "photoThumbnail";
	public static final String conversationUpdated = "updated";
	public static final String conversationAdmin = "admin";
	public static final String conversationMembers = "members";
	public static final String conversationLastMessage = "lastMessage";
	public static final String conversationMembersCache = "membersCache";
	public static final String conversationWhenLeft = "whenLeft";
	public static final String conversationWhenAdded = "whenAdded";
	public static final String conversationLastReadTimes = "lastReadTimes";
	public static final String conversationLastSynced = "lastSynced";
	/**
	 * ConversationDataManager writes a chat's archived flag into this column.
	 */
	public static final String conversationUnread = "unread";
	public static final String conversationReadReceiptsDisabled = "readReceiptsDisabled";
	public static final String conversationNotificationsDisabled = "notificationsDisabled";
	public static final String conversationDeleted = "deleted";
	
	public static final String assignIndexConversationColParseId = "CREATE INDEX conversationParseId ON " + genTableConversations + "(" + conversationColParseId + ")";
	public static final String assignIndexConversationGuid = "CREATE INDEX conversationGuid ON " + genTableConversations + "(" + conversationGuid + ")";
	public static final String assignIndexConversationUpdated = "CREATE INDEX conversationUpdated ON " + genTableConversations + "(" + conversationUpdated + ")";
	/**
	 * Supports the unread > 0 filter used by getUnreadConversationCount.
	 */
	public static final String assignIndexConversationUnreadIndex = "CREATE INDEX conversationUnreadIndex ON " + genTableConversations + "(" + conversationUnread + ")";
	public static final String assignIndexConversationDeleted = "CREATE INDEX conversationDeletedIndex ON " + genTableConversations + "(" + conversationDeleted + ")";

	
    // Table Create Statements
	private static final String CREATE_NOTES = "CREATE TABLE IF NOT EXISTS " + genTableNotes + "(" + 
			noteId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + noteColParseId + " TEXT," + noteGuid + " TEXT COLLATE NOCASE,"+ noteTitle + " TEXT," + 
			noteNote + " TEXT," + noteAudio + " TEXT," + noteCreated + " DOUBLE," + noteModified + " DOUBLE," + notePublished + " DOUBLE," + noteDeleted + " INTEGER," + 
			noteDirty + " INTEGER," + notePublic + " INTEGER," +
			noteFeatured + " INTEGER," + noteFeaturedText + " TEXT,"+ noteColFolder + " TEXT);";
	
	/**
	 * Unlike the notes table, folders use the shared idNum column as their row id.
	 */
	private static final String CREATE_FOLDERS = "CREATE TABLE IF NOT EXISTS " + genTableFolders + "(" + 
			idNum + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + folderColParseId + " TEXT," + folderGuid + " TEXT COLLATE NOCASE," +
			folderName + " TEXT," + folderCreated + " DOUBLE," + folderModified + " DOUBLE," + folderParent + " TEXT," + folderDeleted + " INTEGER," +
			folderDirty + " INTEGER," + folderPublic + " INTEGER" + ");";
	
	/**
	 * The guid column is COLLATE NOCASE, so equality tests on it ignore ASCII case. The time
	 * columns are DOUBLE, while the Java side writes longs and reads them back with getLong.
	 */
	private static final String CREATE_CONVERSATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + genTableConversations + "("
			+ idNum + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + conversationColParseId + " TEXT, " + conversationGuid + " TEXT COLLATE NOCASE, " + conversationName + " TEXT, " + conversationPhoto + " TEXT, "
			+ conversationPhotoThumb + " TEXT, " + conversationUpdated + " DOUBLE, " + conversationAdmin + " TEXT, " + conversationMembers + " TEXT, " + conversationMembersCache + " TEXT, "
					+ conversationLastMessage + " TEXT, " + conversationWhenLeft + " TEXT, " + conversationWhenAdded + " TEXT, " + conversationLastReadTimes + " TEXT, " + conversationLastSynced + " DOUBLE, " + conversationUnread + " INTEGER, " + 
					conversationReadReceiptsDisabled + " INTEGER, " + conversationNotificationsDisabled + " INTEGER, " + conversationDeleted + " INTEGER)";
	
	//Message Tables
	static final String genTableMessages = "messages";
	public static final String messageGuid = "guid";
	public static final String messageColParseId = "parseId";
	public static final String messageDate = "date";
	public static final String messageMessage = "message";
	public static final String messageUser = "user";
	public static final String messageConversation = "conversation";
	public static final String messageIsFirst = "isFirst";
	public static final String messageAttachment = "attachmentUrl";
	/**
	 * ConversationDataManager stores a message's unread flag in this column.
	 */
	public static final String messageDirty = "dirty";
	public static final String messageDeleted = "deleted";
	
	public static final String assignIndexMessageColParseId = "CREATE INDEX messageParseId ON " + genTableMessages + "(" + messageColParseId + ")";
	public static final String assignIndexMessageGuid = "CREATE INDEX messageGuid ON " + genTableMessages + "(" + messageGuid + ")";
	public static final String assignIndexMessageDate = "CREATE INDEX messageDate ON " + genTableMessages + "(" + messageDate + ")";
	public static final String assignIndexMessageDirty = "CREATE INDEX messageDirty ON " + genTableMessages + "(" + messageDirty + ")";
	public static final String assignIndexMessageDeleted = "CREATE INDEX messageDeleted ON " + genTableMessages + "(" + messageDeleted + ")";
	
	/**
	 * Here idNum is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite still assigns ids, but it
	 * may reuse the id of a deleted highest row, which the AUTOINCREMENT tables never do.
	 */
	private static final String CREATE_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + genTableMessages + "("
			+ idNum + " INTEGER PRIMARY KEY, " + messageColParseId + " TEXT, " + messageGuid + " TEXT COLLATE NOCASE, " + messageDate + " DOUBLE, " + messageMessage + " TEXT, " + messageUser + " TEXT, " + messageConversation + " TEXT, "
					+ messageIsFirst + " INTEGER, " + messageAttachment + " TEXT, " + messageDirty + " INTEGER, " +  messageDeleted + " INTEGER)";
	
	/**
	 * Only records the name and version; the file is opened or created on the first call to
	 * getReadableDatabase or getWritableDatabase.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Static synchronized, so two threads that call it together cannot build two helpers.
	 * RBApplication.appContext must already be set before the first call.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(RBApplication.appContext);
		}
		return instance;
	}

    /*
     * Called when the database is created for the first time. This is where the
     * creation of tables and their indexes should go.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Each table is created before its indexes, because CREATE INDEX needs the table to exist.
    	// All statements run on the db passed in, which is still being opened.
    	db.execSQL(CREATE_NOTES);
    	db.execSQL(assignIndexNoteDirty);
    	db.execSQL(assignIndexNoteColParseId);
    	db.execSQL(assignIndexNoteGuid);
    	db.execSQL(assignIndexNoteModified);
    	db.execSQL(assignIndexNoteDeleted);
    	db.execSQL(assignIndexNotePublic);
    	db.execSQL(CREATE_FOLDERS);
    	db.execSQL(assignIndexFolderDirty);
    	db.execSQL(assignIndexFolderColParseId);
    	db.execSQL(assignIndexFolderGuid);
    	db.execSQL(assignIndexFolderModified);
    	db.execSQL(assignIndexFolderName);
    	db.execSQL(assignIndexFolderDeleted);
    	db.execSQL(CREATE_CONVERSATIONS_TABLE);
    	db.execSQL(assignIndexConversationColParseId);
		db.execSQL(assignIndexConversationGuid);
		db.execSQL(assignIndexConversationUpdated);
		db.execSQL(assignIndexConversationUnreadIndex);
		db.execSQL(assignIndexConversationDeleted);
		db.execSQL(CREATE_MESSAGES_TABLE);
		db.execSQL(assignIndexMessageColParseId);
		db.execSQL(assignIndexMessageGuid);
		db.execSQL(assignIndexMessageDate);
		db.execSQL(assignIndexMessageDirty);
		db.execSQL(assignIndexMessageDeleted);
    }

    /*
     * Only one schema version exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

	

}
