/*
 * Plain user profile built from a Parse user, comparable by database ID.
 */
package app.model;

import android.text.TextUtils;

import app.session.SessionManager;

import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.Serializable;

public class User implements Serializable {
  public String objectId;
  public String username;
  public String name;
  public String email;

  public String tagline;
  public String profilePicUrl;
  public String profilePicThumbnailUrl;
  public int followerCount;
  public int followingCount;
  public int likeCount;

  public boolean isProUser;
  public boolean isAdministrator;

  public String getProfileUrl() {
    return SessionManager.INSTANCE.getServerUrl() + "/user/" + objectId;
  }

  /**
   * Two users are equal when their objectIds match. A user with an empty objectId equals only
   * itself. Chat's hasLeft depends on this through contains on the active members list.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof User) {
      return TextUtils.isEmpty(objectId) ? this == o : objectId.equals(((User)o).objectId);
    }
    return false;
  }

  /**
   * Agrees with equals, so users behave correctly as keys in hashed sets and maps.
   */
  @Override
  public int hashCode() {
    return TextUtils.isEmpty(objectId) ? super.hashCode() : objectId.hashCode();
  }

  public User() {
  }

  /**
   * A missing picture file leaves its URL null. Missing counts read as 0, and missing flags read
   * as false.
   */
  public User(ParseUser user) {
    this.objectId = user.getObjectId();
    this.username = user.getUsername();
    this.name = (String) user.get("name");
    this.email = user.getEmail();
    this.tagline = (String) user.get("tagline");

    ParseFile profilePicFile = user.getParseFile("profilePic");
    if (profilePicFile != null) {
      this.profilePicUrl = profilePicFile.getUrl();
    }

    ParseFile profilePicThumbnailFile = user.getParseFile("profilePicThumbnail");
    if (profilePicThumbnailFile != null) {
      this.profilePicThumbnailUrl = profilePicThumbnailFile.getUrl();
    }
    this.followerCount = user.getInt("numFollowers");
    this.followingCount = user.getInt("numFollowing");
    this.likeCount = user.getInt("likeCount");

    this.isProUser = user.getBoolean("isProUser");
    this.isAdministrator = user.getBoolean("isAdministrator");
    user.getBoolean("isContentManager");
  }
}
