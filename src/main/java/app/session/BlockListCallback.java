/*
 * Rebuilds two cached sets of user ids from a query over Blocked rows, splitting each row by
 * whether the current user is the blocked side. SessionManager.getBlockedUserIds later merges the
 * two sets.
 */
package app.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashSet;
import java.util.List;

public class BlockListCallback implements FindCallback<ParseObject> {
    public final SessionManager session;

    public BlockListCallback(SessionManager session) {
        this.session = session;
    }

    @Override
    public void done(List<ParseObject> obj, ParseException th) {
        List<ParseObject> list = (List<ParseObject>)obj;
        // On a query error both stored sets are left as they were.
        if (((ParseException) th) == null) {
            HashSet hashSet = new HashSet<>();
            HashSet hashSet2 = new HashSet<>();
            // A row that blocks the current user adds the blocker's id to hashSet2; any other row
            // adds the blocked id to hashSet. Rows with a null or empty blocked id are skipped.
            for (ParseObject parseObject : list) {
                ParseObject parseObject2 = (ParseObject) parseObject.get("user");
                ParseObject parseObject3 = (ParseObject) parseObject.get("blocked");
                if (parseObject3 != null && !TextUtils.isEmpty(parseObject3.getObjectId())) {
                    if (parseObject3.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        if (parseObject2 != null && !TextUtils.isEmpty(parseObject2.getObjectId())) {
                            hashSet2.add(parseObject2.getObjectId());
                        }
                    } else {
                        hashSet.add(parseObject3.getObjectId());
                    }
                }
            }
            // The old set is removed and committed before writing, so an empty result leaves no
            // key at all rather than a stale set; a new set is written only when it is non-empty.
            SharedPreferences.Editor edit = session.getPrefs().edit();
            edit.remove("blocked_list");
            edit.commit();
            if (!hashSet.isEmpty()) {
                edit.putStringSet("blocked_list", hashSet);
                edit.apply();
            }
            // Same remove-then-write step for users who blocked the current user.
            SharedPreferences.Editor edit2 = session.getPrefs().edit();
            edit2.remove("blocked_me_list");
            edit2.commit();
            if (!hashSet2.isEmpty()) {
                edit2.putStringSet("blocked_me_list", hashSet2);
                edit2.apply();
            }
        }
    }
}
