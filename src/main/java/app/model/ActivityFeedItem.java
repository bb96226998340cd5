package app.model;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

/**
 * One entry in the activity feed. The triggering user and comment are kept only when their
 * pointers are present.
 */
public class ActivityFeedItem {
  /** User who triggered the activity feed. */
  public User triggeringUser;

  /** Comment associated with the comment feed, if applicable. */
  public Comment comment;

  /** Type of the activity entry. */
  public String type;

  /** Free text of the activity entry. */
  public String text;

  /** Database ID for the object associated with this activity entry */
  public String targetObjectId;

  /** Client-side representation of database creation time */
  public long createdTime;

  public ActivityFeedItem() {
  }

  public ActivityFeedItem(ParseObject object) {
    ParseUser user = (ParseUser) object.get("user");
    if (user != null) {
      user.getObjectId();
      user.getUsername();
      String name = (String) user.get("name");
      user.getEmail();
      String tagline = (String) user.get("tagline");

      ParseFile profilePic = user.getParseFile("profilePic");
      if (profilePic != null) {
        String profilePicUrl = profilePic.getUrl();
      }

      ParseFile profilePicThumbnail = user.getParseFile("profilePicThumbnail");
      if (profilePicThumbnail != null) {
        String profilePicThumbnailUrl = profilePicThumbnail.getUrl();
      }

      int numFollowers = user.getInt("numFollowers");
      int numFollowing = user.getInt("numFollowing");
      int likeCount = user.getInt("likeCount");

      boolean isProUser = user.getBoolean("isProUser");
      boolean isAdministrator = user.getBoolean("isAdministrator");
      boolean isContentManager = user.getBoolean("isContentManager");

    }

    ParseUser triggeringUser = (ParseUser) object.get("triggeringUser");
    if (triggeringUser != null) {
      // Unlike Comment, there is no isDataAvailable check, so the triggeringUser pointer must be
      // fetched before this runs.
      this.triggeringUser = new User(triggeringUser);
    }

    ParseObject comment = (ParseObject) object.get("comment");
    if (comment != null) {
      // Comment itself checks whether its user and note were fetched, so partial data is
      // tolerated.
      this.comment = new Comment(comment);
    }

    this.type = object.getString("type");
    this.targetObjectId = object.getString("targetObjectId");

    Date date = object.getCreatedAt();
    // A missing creation date gives 0.
    this.createdTime = date != null ? date.getTime() : 0;
    this.text = object.getString("text");
  }
}
