/*
 * Works in two steps: the click caches a callback under the picker class and "infoCompletion" and
 * then opens the picker; that callback later hands the picked users to setConversationOptions,
 * whose own callback redraws the admin screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;
import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;

import java.util.ArrayList;

import app.billing.ObjectCache;
import app.billing.ResultCallback;
import app.model.User;

/**
 * Adds participants to the group: opens the participant picker with a callback cached under
 * "infoCompletion", which adds the picked writers to the conversation.
 */
public class ProClickListener implements View.OnClickListener {
    public final GroupConversationAdminActivity activity;

    public ProClickListener(GroupConversationAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cached before startActivity, so the entry is in place before the picker opens.
        ObjectCache.putCached(AddParticipantsToChatActivity.class, "infoCompletion", new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                // Only the participants slot is filled. result must be an ArrayList, or this cast
                // throws ClassCastException.
                DirectConversationInfoActivity.setConversationOptions(activity, activity.conversation, null, null, null, (ArrayList<User>) result, null, new ResultCallback() {
                    @Override
                    public void onResult(Object updated, Exception error) {
                        // Runs whether or not error is set, so the screen is redrawn after a
                        // failed update too.
                        activity.updateViews();
                    }
                });
            }
        });
        activity.startActivity(new Intent(activity, AddParticipantsToChatActivity.class));
    }
}
