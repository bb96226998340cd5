/*
 * Builds paged Parse queries over public NoteSocial rows for each feed and hands them to a
 * NoteQueryRunner wrapping the caller's callback. fetchNotes picks the filter and sort order from
 * an integer feed type. buildNoteQuery supplies the shared paging, visibility and include
 * settings. The following and liked feeds first run a separate query, then pass the page and the
 * runner to their own callback classes.
 */
package app.billing;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.List;

public class NoteQueries {

    /**
     * Every query returns at most this many rows and skips page * PAGE_SIZE, so page 3 returns
     * rows 61 to 80.
     */
    private static final int PAGE_SIZE = 20;

    public interface NotesCallback {
        void onSuccess(List<ParseObject> notes);
        void onFailure(Exception e);
    }

    public interface Marker {
    }

    // the types of notes to fetch
    public static void fetchNotes(int noteType, int page, String userId, final NotesCallback callback) {
        // Only feed types 1, 2, 4, 5, 6, 7 and 8 build a query; any other value leaves the runner
        // unused and fetches nothing.
        final NoteQueryRunner runner = new NoteQueryRunner(callback);

        if (noteType == 2) {
            // Weekly Likes
            ParseQuery<ParseObject> query = buildFeedQuery(page);
            // The weekly ranking only counts notes published after Monday 02:00 Eastern of the
            // current week, as returned by lastSundayMorning.
            query.whereGreaterThan("publishedDate", DateUtilsKt.lastSundayMorning());
            query.orderByDescending("weeklyLikeCount");
            runner.findNotes(query, null);

        } else if (noteType == 4) {
            // All Time Likes
            ParseQuery<ParseObject> query = buildFeedQuery(page);
            query.orderByDescending("allTimeLikeCount");
            runner.findNotes(query, null);

        } else if (noteType == 1) {
            // Latest
            ParseQuery<ParseObject> query = buildFeedQuery(page);
            query.orderByDescending("publishedDate");
            runner.findNotes(query, null);

        } else if (noteType == 5) {
            // User
            ParseQuery<ParseObject> query = buildNoteQuery(page, userId, null, null);
            query.orderByDescending("publishedDate");
            runner.findNotes(query, null);

        } else if (noteType == 6) {
            // Following
            ParseUser user = ParseUser.getCurrentUser();
            // Needs a logged-in user, whose "following" relation supplies the users that are
            // fetched first.
            ParseRelation<ParseUser> relation = user.getRelation("following");

            ParseQuery<ParseUser> followingQuery = relation.getQuery();
            followingQuery.findInBackground(new PublishedNotesCallback(page, runner));

        } else if (noteType == 7) {
            // Notes liked by the current user
            ParseQuery<ParseObject> query = new ParseQuery<>("NoteLikes");
            // Pages over the NoteLikes class rather than NoteSocial, newest likes first, limited
            // to rows whose user is the current user.
            query.setLimit(PAGE_SIZE);
            query.setSkip(page * PAGE_SIZE);
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.orderByDescending("createdAt");
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.findInBackground(new PromotedNotesCallback(page, runner));

        } else if (noteType == 8) {
            // Featured Notes
            ParseQuery<ParseObject> query = buildFeedQuery(page);
            query.whereEqualTo("isFeatured", true);
            // Featured notes are ordered by when they were featured, with ties broken by the
            // newest publication date.
            query.orderByDescending("whenFeatured");
            query.addDescendingOrder("publishedDate");
            runner.findNotes(query, null);
        }
    }

    public static ParseQuery<ParseObject> buildFeedQuery(int page) {
        return buildNoteQuery(page, null, null, null);
    }

    public static ParseQuery<ParseObject> buildNoteQuery(int page, String userId, List<ParseObject> noteList, List<ParseObject> users) {
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("NoteSocial");
        query.setLimit(PAGE_SIZE);
        query.setSkip(page * PAGE_SIZE);
        // NETWORK_ONLY skips Parse's local query cache, so every page is fetched from the server.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.whereEqualTo("isPublic", true);

        if (userId != null) {
            // A new ParseUser with only its object id set acts as a pointer for matching the
            // "user" field, without fetching that user.
            ParseUser user = new ParseUser();
            user.setObjectId(userId);
            query.whereEqualTo("user", user);
        }

        // The optional lists keep only rows whose user, or whose note, is in the given list.
        if (users != null) {
            query.whereContainedIn("user", users);
        }

        if (noteList != null) {
            query.whereContainedIn("note", noteList);
        }

        // Including "note" and "note.user" returns the note and its author in the same response,
        // so they can be read without extra fetches.
        query.include("note");
        query.include("note.user");
        query.include("weeklyLikeCount");
        query.include("allTimeLikeCount");

        return query;
    }
}
