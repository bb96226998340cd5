/*
 * Handles the list of users that the search screen fetched. On success it adds each user's object
 * id to the screen's writer id list and redraws the adapter; on error nothing changes.
 */
package app.listeners;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

import java.util.List;

public class WriterIdsCallback implements FindCallback<ParseUser> {

    private final SearchWritersActivity activity;

    public WriterIdsCallback(SearchWritersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(List<ParseUser> _writerIds, ParseException _e) {
        List<ParseUser> writerIds = (List<ParseUser>)_writerIds;
        ParseException e = (ParseException) _e;
        if(e == null) {
            for(ParseUser user : writerIds) {
                // Ids are appended to whatever the list already holds.
                activity.writerIds.add(user.getObjectId());
            }
            // The adapter shares this same list object, so later additions to it are seen by the
            // adapter as well.
            activity.writersAdapter.followingIds = activity.writerIds;
            activity.writersAdapter.notifyDataSetChanged();
        }
    }
}
