/*
 * Does the same launch as FollowingCountClickListener: SearchWritersActivity in following mode for
 * OtherUserActivity's profileUser. The profile user is read at click time and passed under
 * "model", and the activity is started through startActivityFromChild with parentActivity and
 * request code 0.
 */
package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class FollowingListClickListener implements View.OnClickListener {

    public final OtherUserActivity activity;
    public final Activity parentActivity;

    public FollowingListClickListener(OtherUserActivity otherUserActivity, Activity parentActivity) {

        this.activity = otherUserActivity;
        this.parentActivity = parentActivity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.activity, SearchWritersActivity.class);

        intent.putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeFollowing);

        intent.putExtra("model", this.activity.profileUser);

        this.activity.startActivityFromChild(this.parentActivity, intent, 0);
    }
}
