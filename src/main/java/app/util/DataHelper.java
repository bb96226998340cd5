/*
 * Static helpers in three groups: reading and writing rows of the SQLite "folders" table, small
 * Material shape and elevation adjustments for views, and writing typed fields into a Parcel. The
 * database methods all lock on the DatabaseHelper singleton, open a connection, and close it
 * before leaving, so one caller's close cannot cut off another caller's query. Rows become Folder
 * objects through cursorToFolder and go back through folderToValues. Each Parcel writer either
 * emits a null header or wraps its payload between startObjectHeader and finishObjectHeader, which
 * must be called as a pair.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import app.database.DatabaseHelper;
import app.model.Folder;
import app.model.RootFolder;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class DataHelper {

    /**
     * Zero passes, and a negative value throws IllegalArgumentException with no message.
     */
    public static int requireNonNegative(int n) {
        if(n >= 0) {
            return n;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message goes through String.valueOf, so a null message gives the text "null" rather than
     * failing.
     */
    public static <T> T requireNonNull(T n, Object errorMessage) {
        if(n != null) {
            return n;
        } else {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }
    /**
     * Uses the same column names that cursorToFolder reads, except idNum, which is never written,
     * so an insert or update leaves that column alone.
     */
    public static ContentValues folderToValues(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("parseId", folder.objectId);
        values.put("name", folder.getName());
        values.put("parentFolder", folder.getParentId());
        values.put("guid", folder.getGuid());
        values.put("createdDate", folder.createdTime);
        values.put("modifiedDate", folder.modifiedTime);
        values.put("deleted", folder.deleted);
        values.put("dirty", folder.dirty);
        return values;
    }

    /**
     * Only 1 selects cut corners; 0, negatives and every other value fall back to rounded corners.
     */
    public static CornerTreatment createDelegate(int mode) {
        switch (mode) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    public static EdgeTreatment createBuilder() {
        return new EdgeTreatment();
    }

    /**
     * An empty table gives an empty list, while any exception is printed and gives null, so
     * callers must handle both.
     */
    public static ArrayList<Folder> getDirtyFolders() {
        synchronized(DatabaseHelper.getInstance()) {
            ArrayList<Folder> folders = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                String selectQuery = "SELECT * FROM folders WHERE dirty = 1";
                Cursor c = db.rawQuery(selectQuery, null);
                while (c.moveToNext()) {
                    Folder folder = cursorToFolder(c);
                    folders.add(folder);
                }
                c.close();
                db.close();
                return folders;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same as getDirtyFolders but keeps rows whose deleted flag is 0, and likewise returns null on
     * failure.
     */
    public static ArrayList<Folder> getActiveFolders() {
        synchronized(DatabaseHelper.getInstance()) {
            ArrayList<Folder> folders = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                String selectQuery = "SELECT * FROM folders WHERE deleted = 0";
                Cursor c = db.rawQuery(selectQuery, null);
                while (c.moveToNext()) {
                    Folder folder = cursorToFolder(c);
                    folders.add(folder);
                }
                c.close();
                db.close();
                return folders;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * With parentLocalId "abc" and showRecent false, the query is "SELECT * FROM folders WHERE
     * parentFolder=? AND deleted = 0 ORDER BY name DESC" with "abc" bound. showRecent sorts by
     * modifiedDate ascending, so the oldest-modified folder comes first.
     */
    public static ArrayList<Folder> queryFolders(String parentLocalId, boolean showRecent) {
        synchronized(DatabaseHelper.getInstance()) {
            String select = " WHERE parentFolder=?";
            String[] selectionArgs = new String[] { parentLocalId };
            // A null id or the root sentinel switches to a clause that treats NULL, empty and
            // sentinel parentFolder values all as top level, and drops the bound argument because
            // that clause has no placeholder.
            if(null == parentLocalId || parentLocalId.equals("__ROOT_FOLDER__")) {
                select = " WHERE (parentFolder IS NULL OR parentFolder='' OR parentFolder='__ROOT_FOLDER__')";
                selectionArgs = null;
            }
            String sortOrder = showRecent ? " ORDER BY modifiedDate ASC" : " ORDER BY name DESC";
            String selectQuery = "SELECT * FROM folders" + select + " AND deleted = 0" + sortOrder;
            ArrayList<Folder> folders = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, selectionArgs);
                // The finally block closes the cursor and database even if reading a row throws.
                try {
                    while (c.moveToNext()) {
                        Folder folder = cursorToFolder(c);
                        folders.add(folder);
                    }
                } finally {
                    c.close();
                    db.close();
                }
                return folders;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The root sentinel returns the RootFolder singleton without touching the database. Only the
     * first matching row is returned, and null means either no match or an error.
     */
    public static Folder findFolderByGuid(String folderLocalId) {
        if("__ROOT_FOLDER__".equals(folderLocalId)) {
            return RootFolder.getInstance();
        }

        synchronized(DatabaseHelper.getInstance()) {
            String query = "SELECT * FROM folders WHERE guid= ?";
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
                // String.valueOf turns a null id into the text "null", so the query still runs and
                // looks for that literal guid.
                Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(folderLocalId) });
                if (cursor.moveToNext()) {
                    Folder folder = cursorToFolder(cursor);
                    cursor.close();
                    database.close();
                    return folder;
                }
                cursor.close();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the row the cursor is already on and does not move it. getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is missing, so the query must select every listed
     * column.
     */
    public static Folder cursorToFolder(Cursor cursor) {
        Folder folder = new Folder();
        folder.position = cursor.getInt(cursor.getColumnIndexOrThrow("idNum"));

        folder.guid = cursor.getString(cursor.getColumnIndexOrThrow("guid"));
        folder.objectId = cursor.getString(cursor.getColumnIndexOrThrow("parseId"));
        folder.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow("createdDate"));
        folder.modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow("modifiedDate"));
        // Any nonzero stored value counts as true for the deleted and dirty flags.
        folder.deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) > 0;
        folder.dirty = cursor.getInt(cursor.getColumnIndexOrThrow("dirty")) > 0;

        folder.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        folder.parentFolderId = cursor.getString(cursor.getColumnIndexOrThrow("parentFolder"));
        return folder;
    }

    /**
     * A positive position, taken from idNum, marks a folder already loaded from the table, so it
     * is updated. Zero or negative means a new row is inserted.
     */
    public static void saveFolder(Folder folder) {
        if(folder.position > 0) {
            updateFolder(folder);
        } else {
            synchronized (DatabaseHelper.getInstance()) {
                SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
                db.insert("folders", null, folderToValues(folder));
                db.close();
                Log.d("database_debug", "added folder " + folder.getName());
            }
        }
    }

    public static void setShadowRadius(View view, float radius) {
        Drawable background = view.getBackground();
        // Views with any other background are left unchanged.
        if ((background instanceof MaterialShapeDrawable)) {
            MaterialShapeDrawable shadowDrawable = (MaterialShapeDrawable)background;
            // The given radius is applied as the drawable's elevation.
            shadowDrawable.setElevation(radius);
        }
    }

    public static void updateParentElevation(View targetView, MaterialShapeDrawable shadowDrawable) {
        boolean elevationEnabled = shadowDrawable.isElevationOverlayEnabled();
        // Nothing happens when the elevation overlay is off.
        if (elevationEnabled) {
            float parentElevation = 0.0F;
            // Adds up the elevation of every View ancestor and stops at the first parent that is
            // not a View. For example, a parent at 4 and a grandparent at 2 give 6.
            for (ViewParent parent = targetView.getParent(); (parent instanceof View); parent = parent.getParent()) {
                parentElevation += ((View)parent).getElevation();
            }
            shadowDrawable.setParentAbsoluteElevation(parentElevation);
        }
    }

    /**
     * Rows are matched by guid, not idNum, so a folder whose guid changed updates nothing.
     */
    public static void updateFolder(Folder folder) {
        synchronized(DatabaseHelper.getInstance()) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            db.update("folders", folderToValues(folder), "guid= ?", new String[] { String.valueOf(folder.getGuid()) });
            db.close();
        }
    }

    /**
     * Each writer below follows the same pattern: a null value writes an empty header only when
     * includeNullValue is set and is otherwise skipped; a non-null value is framed so that its
     * length is known.
     */
    public static void writeBundle(Parcel dest, int id, Bundle value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                // With length 0 the header is just the id itself, because 0 << 16 adds nothing.
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeBundle(value);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeByteArray(Parcel dest, int id, byte[] value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeByteArray(value);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeBinder(Parcel dest, int id, IBinder value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeStrongBinder(value);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            value.writeToParcel(dest, flags);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeString(Parcel dest, int id, String value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeString(value);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeStringArray(Parcel dest, int id, String[] value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeStringArray(value);
            finishObjectHeader(dest, pos);
        }
    }

    public static void writeStringList(Parcel dest, int id, List<String> value, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            dest.writeStringList(value);
            finishObjectHeader(dest, pos);
        }
    }

    /**
     * Writes the element count, then for each element either 0 for null or a length-prefixed
     * payload.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel dest, int id, T[] value, int flags, boolean includeNullValue) {
        if(value == null) {
            if(includeNullValue) {
                writeNullHeader(dest, id, 0);
            }
        } else {
            int pos = startObjectHeader(dest, id);
            int count = value.length;
            dest.writeInt(count);

            for(int i = 0; i < count; ++i) {
                Parcelable item = value[i];
                if(item == null) {
                    dest.writeInt(0);
                } else {
                    int savedPos = dest.dataPosition();
                    // The 1 is a placeholder that is overwritten below with the item's byte count.
                    // For example, an item writing 12 bytes ends up as the int 12 followed by
                    // those 12 bytes.
                    dest.writeInt(1);
                    int dataStart = dest.dataPosition();
                    item.writeToParcel(dest, flags);
                    int dataEnd = dest.dataPosition();
                    dest.setDataPosition(savedPos);
                    dest.writeInt(dataEnd - dataStart);
                    // Seeking back to dataEnd is required, or the next element would overwrite
                    // this item's data.
                    dest.setDataPosition(dataEnd);
                }
            }
            finishObjectHeader(dest, pos);
        }
    }

    // Writes the field header with a zero length placeholder and returns where the payload starts.
    public static int startObjectHeader(Parcel dest, int id) {
        // Setting the upper 16 bits to all ones marks the extended form, in which the length is
        // taken from the next int instead of the header. The id therefore has to fit in the lower
        // 16 bits.
        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    // Fills in the payload length written as a placeholder by startObjectHeader.
    public static void finishObjectHeader(Parcel dest, int start) {
        int end = dest.dataPosition();
        // start - 4 is where the placeholder int sits. For example, with start 8 and end 20, the
        // value 12 is written at 4 and the position returns to 20.
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    // Short lengths are packed into the upper 16 bits of the header, long ones follow it.
    public static void writeNullHeader(Parcel dest, int id, int length) {
        // For example, id 5 with length 2 packs into 0x00020005. A length of 0xFFFF or more uses
        // the extended two-int form, since 0xFFFF in the upper bits is reserved as its marker.
        if(length >= 0xFFFF) {
            dest.writeInt(id | 0xFFFF0000);
            dest.writeInt(length);
        } else {
            dest.writeInt(id | length << 16);
        }
    }
}
