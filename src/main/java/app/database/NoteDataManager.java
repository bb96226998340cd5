/*
 * Maps notes between Note objects and rows of the notes table, and runs note queries and saves
 * under the shared DatabaseHelper lock. Queries build each note with cursorToNote and return a
 * list or a single note. saveNote inserts or updates depending on position and returns the row id.
 * Folder filtering treats a null folder, an empty one and the root marker string alike as the root
 * folder.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.model.Note;

public class NoteDataManager {

	/**
	 * Builds the column values for one note row without its row id, so the same values serve
	 * insert and update.
	 */
	public static ContentValues noteToValues(Note note) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.noteColParseId, note.objectId);
		values.put(DatabaseHelper.noteGuid, note.guid);
		values.put(DatabaseHelper.noteTitle, note.title);
		values.put(DatabaseHelper.noteNote, note.text);
		values.put(DatabaseHelper.noteCreated, note.createdTime);
		values.put(DatabaseHelper.noteModified, note.modifiedTime);
		values.put(DatabaseHelper.notePublished, note.publishedTime);
		values.put(DatabaseHelper.notePublic, note.isPublic);
        // The root marker is stored as NULL, which getNotesByFolder still matches when listing the
        // root folder.
        values.put(DatabaseHelper.noteColFolder, "__ROOT_FOLDER__".equals(note.folderId) ? null : note.folderId);
		values.put(DatabaseHelper.noteAudio, note.audioUrl);
		// The locked flag goes into the dirty column, which getDirtyNotes filters on.
		values.put(DatabaseHelper.noteDirty, note.locked);
		values.put(DatabaseHelper.noteDeleted,note.deleted);
		return values;
	}
	
	public static Note fromCursor(Cursor c) { return cursorToNote(c); }

	/**
	 * Reads the current row into a new Note and keeps the row id from the id column in position,
	 * which saveNote uses to update instead of insert.
	 */
	public static Note cursorToNote(Cursor c) {
		Note note = new Note();
		note.position = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.noteId));
		note.guid = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteGuid));
		note.objectId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteColParseId));
		note.createdTime = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.noteCreated));
		note.modifiedTime = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.noteModified));
		note.deleted = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.noteDeleted)) > 0;
		note.locked = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.noteDirty)) > 0;
		note.isPublic = c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.notePublic)) > 0;
		note.title = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteTitle));
		note.text = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteNote));
		note.folderId = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteColFolder));
		note.audioUrl = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.noteAudio));
		return note;
	}
	
	/**
	 * Returns the non-deleted notes of one folder. With ordered true, SQL sorts them by modified
	 * time, newest first. Otherwise they are sorted in memory by NoteTitleComparator.
	 */
	public static ArrayList<Note> getNotesByFolder(String folderGuid, boolean ordered) {
		synchronized (DatabaseHelper.getInstance()) {
			String whereConditionSQL = " WHERE " + DatabaseHelper.noteColFolder + "=?";
			String[] whereArgs = new String[] { folderGuid };
			// For the root folder the condition matches NULL, an empty string or the marker and
			// has no ? placeholder, so whereArgs becomes null to match zero placeholders.
			if (folderGuid == null || folderGuid.equals("__ROOT_FOLDER__")) {
				whereConditionSQL = " WHERE (" + DatabaseHelper.noteColFolder + " IS NULL OR " + DatabaseHelper.noteColFolder + "='' OR " + DatabaseHelper.noteColFolder + "='" + "__ROOT_FOLDER__" + "')";
				whereArgs = null;
			}
	        String sql;
			if (ordered)
	        sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + whereConditionSQL + " AND " + DatabaseHelper.noteDeleted + " = 0 ORDER BY " + DatabaseHelper.noteModified + " DESC";
			else
				sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + whereConditionSQL + " AND " + DatabaseHelper.noteDeleted + " = 0";
	        ArrayList<Note> notes = new ArrayList<Note>();
			try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, whereArgs);
				try {
					while (cursor.moveToNext()) {
						Note note = cursorToNote(cursor);
						notes.add(note);
					}
				} finally {
					cursor.close();
					database.close();
				}
				// Sorting happens after the cursor and database are closed, since it only works on
				// the built list.
				if (!ordered)
					Collections.sort(notes, new NoteTitleComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return notes;
		}
		
	}
	
	/**
	 * Each note's sort key is its title, or its text when the title is null or empty, and keys are
	 * compared ignoring case. Example: a note with title "" and text "beat" against one titled
	 * "Alpha" compares "beat" with "Alpha", giving a positive result, so "Alpha" comes first.
	 */
	public static class NoteTitleComparator implements Comparator<Note> {
	    @Override
	    public int compare(Note left, Note right) {
	        if (TextUtils.isEmpty(left.title) && !TextUtils.isEmpty(right.title))
	            return left.text.compareToIgnoreCase(right.title);
	        else if (!TextUtils.isEmpty(left.title) && TextUtils.isEmpty(right.title))
	            return left.title.compareToIgnoreCase(right.text);
	        else if (TextUtils.isEmpty(left.title) && TextUtils.isEmpty(right.title))
	            return left.text.compareToIgnoreCase(right.text);
	        else if (!TextUtils.isEmpty(left.title) && !TextUtils.isEmpty(right.title))
	            return left.title.compareToIgnoreCase(right.title);
	        
	        else return 0;
	    }
	}

	/**
	 * Returns notes whose dirty column is 1, which means locked was saved as true, including notes
	 * marked deleted.
	 */
	public static ArrayList<Note> getDirtyNotes() {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + " WHERE " + DatabaseHelper.noteDirty + " = 1";
	        ArrayList<Note> notes = new ArrayList<Note>();
			try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, null);
				try {
					while (cursor.moveToNext()) {
						Note note = cursorToNote(cursor);
						notes.add(note);
					}
				} finally {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return notes;
		}
    }

	/**
	 * Lists every non-deleted note in any folder, most recently modified first, or an empty list
	 * on a caught exception.
	 */
	public static ArrayList<Note> getAllNotes() {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + " WHERE " + DatabaseHelper.noteDeleted + " = 0 ORDER BY " + DatabaseHelper.noteModified + " DESC";
	        ArrayList<Note> notes = new ArrayList<Note>();
			try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, null);
				try {
					while (cursor.moveToNext()) {
						Note note = cursorToNote(cursor);
						notes.add(note);
					}
				} finally {
					cursor.close();
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return notes;
		}
    }
	
	/**
	 * The int id is put into the SQL text directly, so it holds only digits. Returns null if no
	 * row has that id.
	 */
	public static Note getNoteById(int id) {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + " WHERE " + DatabaseHelper.noteId + "=" + id;
			try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, null);
				try {
					if (cursor.moveToNext()) {
						return cursorToNote(cursor);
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
	 * Matches the guid case-insensitively because of the column's NOCASE collation, and returns
	 * the first match or null.
	 */
	public static Note getNoteByGuid(String id) {
		synchronized (DatabaseHelper.getInstance()) {
	        String sql = "SELECT * FROM " + DatabaseHelper.genTableNotes + " WHERE " + DatabaseHelper.noteGuid + "=?";
			try {
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
				try {
					if (cursor.moveToNext()) {
						return cursorToNote(cursor);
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
	 * Returns the row id: the existing position after an update, or the newly assigned id after an
	 * insert. The insert branch does not set note.position, so the caller must store the returned
	 * id there for a later save of the same object to update rather than insert.
	 */
	public static int saveNote(Note note) {
		if (note.position > 0) {
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = NoteDataManager.noteToValues(note);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				database.update(DatabaseHelper.genTableNotes, values, DatabaseHelper.noteId + "= " + note.position, null);
				database.close();
				return note.position;
			}
		} else {
			synchronized (DatabaseHelper.getInstance()) {
				ContentValues values = NoteDataManager.noteToValues(note);
				DatabaseHelper helper = DatabaseHelper.getInstance();
				SQLiteDatabase database = helper.getWritableDatabase();
				long id = database.insertOrThrow(DatabaseHelper.genTableNotes, null, values);
				database.close();
				Log.d("NoteDataManager", "added note for row id: " + id);
				// Row ids come back from SQLite as long and are narrowed to int here to match
				// position.
				return (int)id;
			}
		}
	}

}
