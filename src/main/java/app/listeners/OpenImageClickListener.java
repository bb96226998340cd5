/*
 * Shows a group conversation's photo. On click it starts ImageActivity from the parent activity
 * and passes the conversation's photoUrl as the "image" extra.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.Activities.ImageActivity;

public class OpenImageClickListener implements View.OnClickListener {
    public final GroupConversationAdminActivity groupAdminActivity;
    public final Activity activity;

    public OpenImageClickListener(GroupConversationAdminActivity activity, Activity parentActivity) {
        this.groupAdminActivity = activity;
        this.activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, ImageActivity.class);
        // photoUrl is read at click time, so a photo changed after the listener was attached is
        // the one shown.
        i.putExtra("image", groupAdminActivity.conversation.photoUrl);
        activity.startActivity(i);
    }
}
