package app.model;

import android.text.TextUtils;

import app.database.ConversationDataManager;
import app.session.SessionManager;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A conversation and its members, built from the chat row plus one member row per user.
 */
public class Chat implements Serializable {
  /** Database ID. */
  public String objectId;

  /** GUID of the conversation. */
  public String guid;

  /** Timestamp of most recent modification in milliseconds since midnight January 1, 1970 UTC. */
  public long updatedTime;

  /** Name of the conversation, if set. */
  public String name;

  /** User ID of the administrator. */
  public String adminId;

  /** Actual user entries as parsed from Parse. **/
  public ArrayList<User> members;

  /** IDs for each member. */
  public HashSet<String> memberIds;

  /** Members by ID. */
  public HashMap<String, User> membersById;

  /** Lazily populated access to active members list. */
  public ArrayList<User> activeMembers;

  /** Mapping of user IDs to the times they left the chat. */
  public HashMap<String, Long> leftTimes = new HashMap<>();

  /** Mapping of user IDs to the times they were added to the chat. */
  public HashMap<String, Long> addedTimes = new HashMap<>();

  /** Mapping of user IDs to the times they read the chat. */
  public HashMap<String, Long> lastReadTimes = new HashMap<>();

  /** GUID of the last message for the specific chat. */
  public String lastMessageGuid;

  /** Client-side last message for the specific chat. May be null if it hasn't been loaded yet. */
  public Message lastMessage;

  /** If true, the current user has deleted access to the chat. */
  public boolean deleted;

  /** If true, the current user has disabled new message notifications. */
  public boolean notificationsDisabled;

  /** If true, the current user has disabled read receipt notifications. */
  public boolean readReceiptsDisabled;

  /** Position in the list, if applicable. */
  public int position;

  /** URL of photo associated with chat. */
  public String photoUrl;

  /** URL of photo thumbnail associated with chat. */
  public String photoThumbnailUrl;

  /** Sort time of chat entry. */
  public long sortTime;

  /** Whether the chat has unread messages; stored in the unread column. */
  public boolean archived;

  public Chat() {}

  public HashSet<String> getMemberIds() { return memberIds; }
  public boolean isReadReceiptsDisabled() { return readReceiptsDisabled; }

  /** Returns true if the current user has left the chat. */
  public boolean hasLeft() {
    return !getActiveMembers().contains(SessionManager.INSTANCE.getCachedUser());
  }

  /** Gets active members. The active members list takes the left/added timestamps into account. */
  public ArrayList<User> getActiveMembers() {
    // Cached after the first call. Only setMembers clears it, so changing leftTimes or addedTimes
    // afterwards needs activeMembers reset to null.
    if (activeMembers == null) {
      activeMembers = new ArrayList<>();
      // members must already be set, or this throws.
      for (User user : members) {
        Long leftTime = leftTimes.get(user.objectId);
        if (leftTime != null) {
          Long addedTime = addedTimes.get(user.objectId);
          if (addedTime == null) addedTime = 0l;
          // A member who left at 1000 and was re-added at 2000 stays active. If left and added are
          // both 1000, or there is no added time, the member is dropped.
          if (addedTime > (leftTime != null ? leftTime : 0)) {
            // Since they were added after they left, include them in the active list.
          } else {
            continue;
          }
        }
        activeMembers.add(user);
      }
    }
    return activeMembers;
  }

  public Message getLastMessage() {
    if (lastMessage == null) {
      // Looks up the local store by GUID. If nothing is found, the field stays null and the lookup
      // repeats on the next call.
      lastMessage = ConversationDataManager.getMessageByGuid(lastMessageGuid);
    }
    return lastMessage;
  }

  /**
   * Gets the best effort display name of the conversation. If a name for the chat is set, that
   * custom name is used; otherwise, generate a comma-separated list of participants.
   */
  public String getDisplayName() {
    // Prefer to show conversation "name".
    if (!TextUtils.isEmpty(name)) {
      return name;
    }

    // Otherwise, generate "comma-separated list" of participants.
    StringBuilder sb = new StringBuilder();
    for (User user : getActiveMembers()) {
      if (!user.objectId.equals(SessionManager.INSTANCE.getCachedUser().objectId)) {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(user.username);
      }
    }

    // If it's a group and you haven't left, add yourself to the end.
    if (members.size() > 2 && !hasLeft()) {
      sb.append(", " + SessionManager.INSTANCE.getCachedUser().username);
    }
    return sb.toString();
  }

  /** Gets other user in the chat. Returns null unless the chat has exactly two members. */
  public User getOtherUser() {
    // Counts all members, so a two-member chat where one side left still returns the other user.
    if (members.size() != 2) {
      return null;
    }
    for (User user : members) {
      if (!user.objectId.equals(ParseUser.getCurrentUser().getObjectId())) {
        return user;
      }
    }
    return null;
  }

  /** Returns true if the current user is an admin for the conversation. */
  public boolean isAdmin() {
    return adminId.equals(SessionManager.INSTANCE.getCachedUser().objectId);
  }

  /**
   * For duplicate IDs the first entry is kept. The derived caches are cleared so that none
   * describe the old list.
   */
  public void setMembers(ArrayList<User> newMembers) {
    // Filter out duplicate members by user ID.
    ArrayList<User> uniqueMembers = new ArrayList<>();
    HashSet<String> uniqueMemberIds = new HashSet<>();
    for (User user : newMembers) {
      if (!uniqueMemberIds.contains(user.objectId)) {
        uniqueMembers.add(user);
        uniqueMemberIds.add(user.objectId);
      }
    }
    members = uniqueMembers;
    memberIds = uniqueMemberIds;

    membersById = null;
    activeMembers = null;
  }

  /**
   * A positive timestampOverride replaces the updated time for sorting only. Each member row's
   * user pointer must be fetched.
   */
  public Chat(int position, ParseObject object, long timestampOverride,
      List<ParseObject> chatMemberObjects) {
    this.position = position;
    objectId = object.getObjectId();
    guid = object.getString("guid");

    Date date = object.getDate("updated");
    updatedTime = date != null ? date.getTime() : 0;
    name = object.getString("name");

    ParseObject admin = object.getParseObject("admin");
    adminId = admin.getObjectId();

    ParseObject lastMessageObject = object.getParseObject("lastMessage");
    if (lastMessageObject != null) {
      lastMessage = new Message(lastMessageObject, guid);
    }
    lastMessageGuid = lastMessage != null ? lastMessage.guid : null;

    deleted = object.getBoolean("deleted");

    sortTime = updatedTime;
    // With updated 5000 and override 0, sortTime is 5000. With override 7000, it is 7000.
    if (timestampOverride > 0) {
      sortTime = timestampOverride;
    }

    ParseFile photo = object.getParseFile("photo");
    if (photo != null) {
      photoUrl = photo.getUrl();
    }
    ParseFile photoThumbnail = object.getParseFile("photoThumbnail");
    if (photoThumbnail != null) {
      photoThumbnailUrl = photoThumbnail.getUrl();
    }

    ArrayList<User> members = new ArrayList<>();
    HashMap<String, Long> leftTimes = new HashMap<>();
    HashMap<String, Long> addedTimes = new HashMap<>();
    HashMap<String, Long> lastReadTimes = new HashMap<>();
    for (ParseObject chatMemberObject : chatMemberObjects) {
      ParseUser user = chatMemberObject.getParseUser("user");
      members.add(new User(user));

      date = chatMemberObject.getDate("whenLeft");
      if (date != null) {
        leftTimes.put(user.getObjectId(), date.getTime());
      }

      date = chatMemberObject.getDate("whenAdded");
      if (date != null) {
        addedTimes.put(user.getObjectId(), date.getTime());
      }

      date = chatMemberObject.getDate("lastReadTime");
      if (date != null) {
        lastReadTimes.put(user.getObjectId(), date.getTime());
      }

      // Per-user settings come only from the current user's member row. deleted is ORed with the
      // chat-level flag.
      if (user.getObjectId().equals(SessionManager.INSTANCE.getCachedUser().objectId)) {
        readReceiptsDisabled = chatMemberObject.getBoolean("readReceiptsDisabled");
        notificationsDisabled = chatMemberObject.getBoolean("notificationsDisabled");
        deleted |= chatMemberObject.getBoolean("deletedChat");
      }
    }
    // Member rows are deduplicated, but the maps below are keyed by ID, so a duplicate row's later
    // dates overwrite earlier ones.
    this.setMembers(members);
    // Set after setMembers cleared activeMembers, so the first getActiveMembers call uses these
    // maps.
    this.leftTimes = leftTimes;
    this.addedTimes = addedTimes;
    this.lastReadTimes = lastReadTimes;
  }
}
