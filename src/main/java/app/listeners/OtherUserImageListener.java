/*
 * Opens a user's profile picture in ImageActivity, passing its URL string as the "image" extra.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ImageActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class OtherUserImageListener implements View.OnClickListener {
    public final OtherUserActivity userActivity;

    public final Activity activity;

    public OtherUserImageListener(OtherUserActivity activityRef, Activity a) {
        userActivity = activityRef;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A user without a profile picture URL gets no response to the tap.
        if( userActivity.profileUser.profilePicUrl == null ) {
            return;
        }

        Intent imageIntent = new Intent(activity, ImageActivity.class);
        imageIntent.putExtra("image", userActivity.profileUser.profilePicUrl);
        // The intent uses the plain Activity as its context but is started from the profile
        // screen.
        userActivity.startActivity(imageIntent);
    }
}
