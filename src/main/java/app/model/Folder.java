/*
 * Models a folder that can be read from and written to a Parse "Folder" object. A null
 * parentFolderId means the folder sits at the top level, which RootFolder represents with a fixed
 * marker ID. getParentId maps null to that marker, and toParseObject maps the marker back to null,
 * so the marker is never stored.
 */
package app.model;

import android.text.TextUtils;

import app.util.ParseUtils;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

public class Folder {
  public String objectId;
  public String guid;
  public String name;
  public long createdTime;
  public long modifiedTime;
  public String ownerId;
  public String parentFolderId;
  public boolean deleted;
  public int position;
  public boolean dirty;

  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }

  /**
   * Callers always get an ID: a null parent becomes the root marker.
   */
  public String getParentId() {
    return (parentFolderId == null ? RootFolder.getInstance().getObjectId() : parentFolderId);
  }

  public String getObjectId() {
    return objectId;
  }

  /**
   * When ownerId is null the owner falls back to the current Parse user, so a user must be logged
   * in. An empty name is written as null. Times are sent as Dates, and a time of 0 becomes the
   * epoch.
   */
  public ParseObject toParseObject() {
    ParseObject folder = new ParseObject("Folder");
    folder.setObjectId(objectId);

    ParseUser user = new ParseUser();
    user.setObjectId(ownerId != null ? ownerId : ParseUser.getCurrentUser().getObjectId());
    folder.put("user", user);

    ParseUtils.putField(folder, "guid", guid);
    ParseUtils.putField(folder, "name", TextUtils.isEmpty(name) ? null : name);
    ParseUtils.putField(folder, "parentFolder", RootFolder.getInstance().getObjectId().equals(parentFolderId)
        ? null : parentFolderId);
    folder.put("createdDate", new Date(createdTime));
    folder.put("modifiedDate", new Date(modifiedTime));
    folder.put("deleted", deleted);
    return folder;
  }

  public Folder() {
  }

  public void setName(String name) { this.name = name; }
  public void setGuid(String guid) { this.guid = guid; }
  public void setParentFolderId(String id) { parentFolderId = id; }
  /**
   * Writes the same field as setParentFolderId, so the parent slot can hold either a GUID or an
   * object ID.
   */
  public void setParentFolderGuid(String guid) { parentFolderId = guid; }
  public void setCreatedTime(long time) { createdTime = time; }
  public void setModifiedTime(long time) { modifiedTime = time; }
  public void setDeleted(boolean deleted) { this.deleted = deleted; }
  public void setDirty(boolean dirty) { this.dirty = dirty; }

  /**
   * Reads the server's createdAt and updatedAt rather than the createdDate and modifiedDate fields
   * that toParseObject writes. Missing dates give 0, and dirty is left false.
   */
  public Folder(int position, ParseObject parseObject) {
    this.position = position;
    this.objectId = parseObject.getObjectId();

    ParseObject user = (ParseUser) parseObject.get("user");
    if (user != null) {
      this.ownerId = user.getObjectId();
    }

    this.guid = parseObject.getString("guid");
    Date date = parseObject.getCreatedAt();
    this.createdTime = date != null ? date.getTime() : 0;

    date = parseObject.getUpdatedAt();
    this.modifiedTime = date != null ? date.getTime() : 0;

    this.parentFolderId = parseObject.getString("parentFolder");

    this.name = parseObject.getString("name");
    this.deleted = parseObject.getBoolean("deleted");
  }
}
