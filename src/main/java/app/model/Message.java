package app.model;

import app.session.SessionManager;
import app.text.CommentTextFormatter;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {
  /** Database ID. */
  public String objectId;

  /** GUID of message. */
  public String guid;

  /** Content of message. */
  public String message;

  /** URL linked at this message. */
  public String attachmentUrl;

  /** User ID of user who posted the message. */
  public String userId;

  /** GUID of the chat this is part of. */
  public String chatGuid;

  /** Backwards-reference to the chat model for this message. */
  public Chat chat = null;

  /** Timestamp of the message, millis since Jan 1, 1970 UTC. */
  public long timestamp;

  public int kind;

  /** Whether or not the message is unread. */
  public boolean unread;

  /** Whether or not this message is marked as the first one. */
  public boolean isFirst;

  /** Whether or not this message has been deleted. */
  public boolean deleted;

  public boolean isFromCurrentUser() {
    // userId is normalized before the comparison. A cached user must exist.
    return CommentTextFormatter.normalize(userId).equals(
        SessionManager.INSTANCE.getCachedUser().objectId);
  }

  public Message() {}

  /**
   * chatGuid comes from the caller, not the object. The user pointer must be present, and unread
   * always starts false.
   */
  public Message(ParseObject object, String chatGuid) {
    this.objectId = object.getObjectId();
    this.guid = object.getString("guid");
    this.message = object.getString("message");

    ParseUser user = object.getParseUser("user");
    this.userId = user.getObjectId();
    this.chatGuid = chatGuid;

    Date date = object.getDate("date");
    // A missing date gives 0.
    this.timestamp = date != null ? date.getTime() : 0;

    this.isFirst = object.getBoolean("isFirst");
    this.deleted = object.getBoolean("deleted");
    this.attachmentUrl = object.getString("attachmentUrl");

    this.unread = false;
  }
}
