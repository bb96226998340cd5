package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

import app.billing.ProgressOverlay;

/**
 * Confirms blocking the other member of a direct conversation.
 */
public final class BlockUserConfirmListener implements DialogInterface.OnClickListener {

    private final DirectConversationInfoActivity activity;
    private final Activity parentActivity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The overlay stays up until BlockUserCallback hides it, on success or failure.
        ProgressOverlay.showOverlayForActivity(activity);
        ParseUser.getQuery().getInBackground(activity.conversation.getOtherUser().objectId, new BlockUserCallback(activity, parentActivity));
    }

    public BlockUserConfirmListener(DirectConversationInfoActivity activity, Activity parentActivity) {
        this.activity = activity;
        this.parentActivity = parentActivity;
    }
}
