/*
 * Read-only summary of a published note's social data, built from a Parse object that points to a
 * note. It collects like counts for three time windows, the comment count, publish and feature
 * details, and the note's author. toString prints these fields for debugging.
 */
package app.model;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

public class NoteSocialModel implements Serializable {
  public String objectId;
  public Note note;
  public int weeklyLikeCount;
  public int monthlyLikeCount;
  public int allTimeLikeCount;
  public User user;
  public int numComments;
  public long publishedTime;
  public boolean isPublic;
  public boolean isFeatured;
  public String featuredText;
  public long whenFeatured;

  /**
   * Prints usersWhoLiked, comments and featuredBy as null every time, because the model has no
   * fields for them.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NoteSocialModel{");
    sb.append("note='").append(note).append('\'');
    sb.append(", weeklyLikeCount='").append(weeklyLikeCount).append('\'');
    sb.append(", monthlyLikeCount=").append(monthlyLikeCount);
    sb.append(", allTimeLikeCount=").append(allTimeLikeCount);
    sb.append(", user=").append(user);
    sb.append(", usersWhoLiked=").append((Object) null);
    sb.append(", comments=").append((Object) null);
    sb.append(", numComments=").append(numComments);
    sb.append(", publishedDate=").append(publishedTime);
    sb.append(", isPublic=").append(isPublic);
    sb.append(", isFeatured=").append(isFeatured);
    sb.append(", featuredBy=").append((Object) null);
    sb.append(", featuredText=").append(featuredText);
    sb.append(", whenFeatured=").append(whenFeatured);
    sb.append('}');
    return sb.toString();
  }

  public NoteSocialModel() {
  }

  /**
   * The author is taken from the nested note's "user" pointer and kept only when its data has been
   * fetched. With no note, both note and user stay null.
   */
  public NoteSocialModel(ParseObject object) {
    this.objectId = object.getObjectId();
    ParseObject dbNote = object.getParseObject("note");
    if (dbNote != null) {
      this.note = new Note(0, dbNote);
    }

    ParseUser dbUser = dbNote != null ? dbNote.getParseUser("user") : null;
    if (dbUser != null && dbUser.isDataAvailable()) {
      this.user = new User(dbUser);
    }

    // Each count is read from this object, not from the note; a missing count reads as 0.
    this.weeklyLikeCount = object.getInt("weeklyLikeCount");
    this.monthlyLikeCount = object.getInt("monthlyLikeCount");
    this.allTimeLikeCount = object.getInt("allTimeLikeCount");
    this.numComments = object.getInt("numComments");

    // Featured items. The "featuredBy" property isn't used.
    this.isFeatured = object.getBoolean("isFeatured");
    this.featuredText = object.getString("featuredText");
    // whenFeatured and publishedTime are 0 when their dates are missing. publishedTime comes from
    // this object's publishedDate, separate from the nested note's own publishedTime.
    Date date = object.getDate("whenFeatured");
    this.whenFeatured = date != null ? date.getTime() : 0;

    date = object.getDate("publishedDate");
    this.publishedTime = date != null ? date.getTime() : 0;
    this.isPublic = object.getBoolean("isPublic");
  }
}
