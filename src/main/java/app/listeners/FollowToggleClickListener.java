/*
 * Toggles the follow state of the profile shown in OtherUserActivity. The flag is flipped and the
 * header redrawn at once, then the "setUserFollowed" cloud function is called. Its callback
 * redraws the header again and reloads the follow state.
 */
package app.listeners;

import android.view.View;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import java.util.HashMap;

public class FollowToggleClickListener implements View.OnClickListener {

    public final OtherUserActivity otherUserActivity;
    public FollowToggleClickListener(OtherUserActivity activity) {
        otherUserActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the call. For example, isFollowing false becomes true, and
        // toFollow=true is sent below.
        otherUserActivity.isFollowing = !otherUserActivity.isFollowing;

        // Disable follow layout temp
        otherUserActivity.followLayout.setEnabled(false);


        // Attempt to set value
        OtherUserActivity.bindProfileHeader(otherUserActivity);

        // Query parameters
        HashMap<String, Object> params = new HashMap<>();
        params.put("toFollow", otherUserActivity.isFollowing);
        params.put("userId", otherUserActivity.profileUser.objectId);

        // Invoke cloud function
        ParseCloud.callFunctionInBackground("setUserFollowed", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                // This runs on success and failure alike. It re-enables the layout that
                // setEnabled(false) had locked against repeat taps while the call was in flight.
                otherUserActivity.followLayout.setEnabled(true);

                // Reset value
                OtherUserActivity.bindProfileHeader(otherUserActivity);

                // Reload
                otherUserActivity.loadFollowState();
            }
        });
    }
}
