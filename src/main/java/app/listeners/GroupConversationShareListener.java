/*
 * Passes the signed-in user, as a one-element leavers list, to setConversationOptions with every
 * other option null, then closes the group admin screen when the call reports back.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import app.billing.ResultCallback;
import app.model.User;
import app.session.SessionManager;

import java.util.ArrayList;

public class GroupConversationShareListener implements View.OnClickListener {
    public final GroupConversationAdminActivity groupActivity;

    public final Activity activity;

    public GroupConversationShareListener(GroupConversationAdminActivity activityRef, Activity a) {
        groupActivity = activityRef;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ArrayList<User> leavers = new ArrayList<>();
        // The user comes from the session's cached user rather than from the conversation data.
        leavers.add(SessionManager.INSTANCE.getCachedUser());
        DirectConversationInfoActivity.setConversationOptions(
                activity, groupActivity.conversation,
                null, null, null, null, leavers,
                new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception exception) {
                        // finish runs whether or not the result carries an exception.
                        groupActivity.finish();
                    }
                });
    }
}
