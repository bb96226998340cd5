/*
 * Routes a link URL to in-app content: path segments naming a note, comments or respect load that
 * note from the Parse "Note" class, and a "user" segment loads that user for
 * OtherUserActivity.launch. openDeepLink returns false for links it does not handle, so the caller
 * can treat them itself, and true once it has taken the link, even though the work goes on in
 * background callbacks. Each branch needs a non-anonymous session, shows a progress overlay while
 * its query runs and drops results owned by a blocked user. A visible note then has its NoteSocial
 * rows fetched and passed to NoteLoadCallback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import java.util.Date;
import java.util.List;
import java.util.Set;

import app.model.User;
import app.session.SessionManager;

public class DeepLinkHandler {

/**
 * Returns true for a non-anonymous session; otherwise shows an alert on the given context and
 * returns false, and the caller is expected to stop there.
 */
public static boolean requireSignedIn(Context activity) {
    if (!SessionManager.INSTANCE.isNotAnonymous()) {
        DialogFactory.createAlertDialog(
                activity,
                null,
                "You must be signed in to view content from The Block."
        );
        return false;
    }

    return true;
}

    /**
     * Returns false only when the host test fails, the path is empty or no known keyword is in the
     * path. Any true result means the link was consumed, including when sign-in was refused or a
     * background query later fails without a message.
     */
    public static boolean openDeepLink(final Activity activity, String url) {
        // Substring test on the whole URL, so the names may appear anywhere in it, not only in the
        // host. The last is the host of the app's own links (SessionManager.getServerUrl).
        if (!url.contains("versenotes.example") && !url.contains("versenotes-web.example") && !url.contains("lyricsapp.test")) {
            return false;
        }

        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return false;
        }
        // An empty path is handed back to the caller. The last segment is used as the object id,
        // so ".../note/abc" gives "abc".
        final String objectId = segments.get(segments.size() - 1);

        // Kept in a final local so both background callbacks below can check authors against it.
        final Set<String> blockedIds = SessionManager.INSTANCE.getBlockedUserIds();

        // Keywords match as whole segments anywhere in the path, so ".../comments/abc" and
        // ".../note/abc" both load note "abc". A path holding both "note" and "user" goes down
        // this branch.
        if (segments.contains("note") || segments.contains("comments") || segments.contains("respect")) {
           // Returning true marks the link as handled, so the caller does nothing more after the
           // sign-in alert.
           if (!requireSignedIn(activity)) {
               return true;
           }
            ProgressOverlay.showOverlayAsync(activity);

            ParseQuery<ParseObject> noteQuery = ParseQuery.getQuery("Note");
            // NETWORK_ONLY skips any cached copy, so the isPublic check below sees the server's
            // current value.
            noteQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            // Fetches the author with the note, so getParseUser("user") below returns a filled
            // object without a second query.
            noteQuery.include("user");

            noteQuery.getInBackground(objectId, new NoteHolder(activity) {
                @Override
                public void done(ParseObject parseObject, ParseException exception) {
                    // Hidden before any early return, so the overlay is cleared on errors and on
                    // every rejected result.
                    ProgressOverlay.hideOverlayForActivity(activity);

                    // A failed lookup ends here with no message to the user.
                    if (exception != null) {
                        return;
                    }

                    String noteId = parseObject.getObjectId();
                    ParseObject createdBy = parseObject.getParseUser("user");
                    String createdById = null;
                    if (createdBy != null) {
                        createdById = createdBy.getObjectId();
                    }
                    String syncId = parseObject.getString("guid");
                    Date dateCreated = parseObject.getCreatedAt();
                    long dateCreatedLong = 0;
                    if (dateCreated != null) {
                        dateCreatedLong = dateCreated.getTime();
                    }
                    Date dateUpdated = parseObject.getUpdatedAt();
                    long dateUpdatedLong = 0;
                    if (dateUpdated != null) {
                        dateUpdatedLong = dateUpdated.getTime();
                    }
                    Date datePublished = parseObject.getDate("publishedDate");
                    long datePublishedLong = 0;
                    if (datePublished != null) {
                        datePublishedLong = datePublished.getTime();
                    }
                    String title = parseObject.getString("title");
                    String text = parseObject.getString("text");
                    boolean isPublic = parseObject.getBoolean("isPublic");
                    String backgroundAudioUri = parseObject.getString("audioUrl");
                    String folderLabel = parseObject.getString("folder");
                    boolean isDeleted = parseObject.getBoolean("deleted");
                    ParseUser user = parseObject.getParseUser("user");
                    // A note with no author ends here, before the blocked and privacy checks.
                    if (user == null) {
                        return;
                    }
                    String userId = user.getObjectId();
                    String userUsername = user.getUsername();
                    String userFullName = (String) user.get("name");
                    String userEmail = user.getEmail();
                    String userTagline = (String) user.get("tagline");
                    String userProfilePic = null;
                    ParseFile parseProfilePic = user.getParseFile("profilePic");
                    if (parseProfilePic != null) {
                        userProfilePic = parseProfilePic.getUrl();
                    }
                    String userProfilePicThumb = null;
                    ParseFile parseProfilePicThumbnail = user.getParseFile("profilePicThumbnail");
                    if (parseProfilePicThumbnail != null) {
                        userProfilePicThumb = parseProfilePicThumbnail.getUrl();
                    }
                    int userNumFollowers = user.getInt("numFollowers");
                    int userNumFollowing = user.getInt("numFollowing");
                    int userLikeCount = user.getInt("likeCount");
                    boolean userIsProUser = user.getBoolean("isProUser");
                    boolean userIsAdministrator = user.getBoolean("isAdministrator");
                    boolean userIsContentManager = user.getBoolean("isContentManager");

                    // Notes by blocked authors are dropped silently.
                    if (blockedIds.contains(userId)) {
                        return;
                    }

                    // Only the author may open a private note; anyone else gets the alert.
                    // getCachedUser() must not be null here, since its objectId is read directly.
                    if (!userId.equals(SessionManager.INSTANCE.getCachedUser().objectId) && !isPublic) {
                        DialogFactory.createAlertDialog(
                                activity,
                                null,
                                "This rhyme has been changed to private since."
                        );
                        return;
                    }

                    // The note's NoteSocial rows are loaded with the note and its author included,
                    // again bypassing the cache.
                    ParseQuery<ParseObject> socialQuery = ParseQuery.getQuery("NoteSocial");
                    socialQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                    socialQuery.include("note");
                    socialQuery.include("note.user");
                    socialQuery.include("weeklyLikeCount");
                    socialQuery.include("allTimeLikeCount");
                    // Matches rows whose "note" pointer is this exact note object.
                    socialQuery.whereEqualTo("note", parseObject);

                    // this is the NoteHolder instance, so NoteLoadCallback reaches the activity
                    // through its field.
                    socialQuery.findInBackground(new NoteLoadCallback(this));
                }
            });
        } else {
            if (segments.contains("user")) {
                if (!requireSignedIn(activity)) {
                    return true;
                }
                ProgressOverlay.showOverlayAsync(activity);

                // Same steps as the note branch: a network-only fetch by the last path segment,
                // with the overlay shown until it returns.
                ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                userQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

                userQuery.getInBackground(objectId, new GetCallback<ParseUser>() {
                    @Override
                    public void done(ParseUser parseObject, ParseException exception) {
                        ProgressOverlay.hideOverlayForActivity(activity);

                        // A missing user or an error ends silently once the overlay is hidden.
                        if (parseObject == null || exception != null) {
                            return;
                        }
                        if (blockedIds.contains(parseObject.getObjectId())) {
                            return;
                        }
                        // Wraps the ParseUser in the app's User model, the type
                        // OtherUserActivity.launch takes.
                        User user = new User(parseObject);

                        OtherUserActivity.launch(activity, user, false);
                    }
                });
            } else {
                // None of the known keywords is in the path, so the link is handed back to the
                // caller.
                return false;
            }
        }

        // Reached right after a query is started; its result arrives later in the callback.
        return true;
    }

    /**
     * The callback for a linked note; NoteLoadCallback opens the note on its activity.
     */
    public abstract static class NoteHolder implements GetCallback<ParseObject> {
        /**
         * The activity the link was opened from; done() shows its alert on it and NoteLoadCallback
         * reads it through the holder.
         */
        public final Activity activity;

        public NoteHolder(Activity activity) {
            this.activity = activity;
        }
    }
}
