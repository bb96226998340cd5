package app.model;

import android.text.TextUtils;

import app.session.SessionManager;
import app.text.CommentTextFormatter;
import app.util.ParseUtils;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's note. The raw title and text are kept and saved as entered, and only the getters clean
 * them.
 */
public class Note implements Serializable {
  /** Database ID. */
  public String objectId;

  /** User ID of the owner/author of the note. */
  public String ownerId;

  /** GUID of the note. */
  public String guid;

  /** Timestamp of note creation in millis since January 1, 1970. */
  public long createdTime;

  /** Timestamp of most recent note modification. */
  public long modifiedTime;

  /** Title of the note. */
  public String title;

  /** Text of the note. */
  public String text;

  /** ID of the folder this note is a part of. */
  public String folderId;

  /** Set to true if the note is public. */
  public boolean isPublic;

  /** Set to true if the note has been deleted. */
  public boolean deleted;

  /** Position in the view when displaying. */
  public int position;

  /** URL of an audio clip associated with the note. */
  public String audioUrl;

  public long publishedTime;
  /** Changed here and not yet uploaded; stored in the dirty column, the sync clears it. */
  public boolean locked;

  public Note() {
  }

  public String getObjectId() { return objectId; }
  public String getOwnerId() { return ownerId; }
  public boolean isDeleted() { return deleted; }
  public boolean isPublic() { return isPublic; }
  /** locked is the dirty flag, the column that marks a note for upload. */
  public void setDirty(boolean dirty) { locked = dirty; }
  public void setFolderGuid(String guid) { folderId = guid; }
  public void setModifiedTimeMillis(long time) { modifiedTime = time; }
  public ParseObject getParseObject() { return toParseObject(); }

  public String getText() {
    // Curly quotes are straightened here, so the displayed text can differ from what toParseObject
    // sends.
    return cleanText(text);
  }

  public String getTitle() {
    return cleanText(title);
  }

  public String getUrl() {
    return SessionManager.INSTANCE.getServerUrl() + "/note/" + objectId;
  }

  /** Returns a one-line preview of the content. */
  public String getPreview() {
    // A non-empty title wins. Otherwise the normalized text is used, trimmed to remove surrounding
    // whitespace.
    if (!TextUtils.isEmpty(title)) {
      return title.trim();
    }
    return CommentTextFormatter.normalize(text).trim();
  }

  /**
   * For example, “Hi” ’there’ becomes "Hi" 'there', and U+FFFC object replacement characters are
   * dropped. Null stays null.
   */
  public String cleanText(String text) {
    if (text == null) {
      return null;
    }
    return text
            .replace("\u2019", "'")
            .replace("\u2018", "'")
            .replace("\u201c", "\"")
            .replace("\u201d", "\"")
            .replace("\ufffc", "");
  }

  public ParseObject toParseObject() {
    ParseObject note = new ParseObject("Note");
    note.setObjectId(objectId);

    ParseUser user = new ParseUser();
    user.setObjectId(ownerId != null ? ownerId : ParseUser.getCurrentUser().getObjectId());
    note.put("user", user);

    ParseUtils.putField(note, "guid", guid);
    ParseUtils.putField(note, "title", TextUtils.isEmpty(title) ? null : title);
    ParseUtils.putField(note, "text", text);
    ParseUtils.putField(note, "audioUrl", audioUrl);
    // The root sentinel is saved as null, the same rule Folder uses for parentFolder.
    ParseUtils.putField(note, "folder", RootFolder.getInstance().getObjectId().equals(folderId)
            ? null : folderId);
    note.put("createdDate", new Date(createdTime));
    note.put("modifiedDate", new Date(modifiedTime));
    note.put("isPublic", isPublic);
    note.put("deleted", deleted);
    return note;
  }

  /**
   * publishedTime is read here, but toParseObject does not write it back.
   */
  public Note(int position, ParseObject object) {
    this.position = position;
    this.objectId = object.getObjectId();

    ParseObject user = object.getParseUser("user");
    if (user != null) {
      this.ownerId = user.getObjectId();
    }

    this.guid = object.getString("guid");
    Date date = object.getCreatedAt();
    this.createdTime = date != null ? date.getTime() : 0;

    date = object.getUpdatedAt();
    this.modifiedTime = date != null ? date.getTime() : 0;

    // 0 means never published.
    date = object.getDate("publishedDate");
    this.publishedTime = date != null ? date.getTime() : 0;

    this.title = object.getString("title");
    this.text = object.getString("text");

    this.isPublic = object.getBoolean("isPublic");
    this.audioUrl = object.getString("audioUrl");
    this.folderId = object.getString("folder");
    this.deleted = object.getBoolean("deleted");
  }
}
