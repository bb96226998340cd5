/*
 * Completes a remote save started from DirectConversationInfoActivity and always hides the
 * progress overlay first. On failure it shows an alert and keeps the screen open. On success it
 * marks the local chat deleted, stores it, starts a sync and closes the activity.
 */
package com.zalvolio.rhymersblock.Activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.database.ConversationDataManager;
import app.session.SyncManager;

public class DirectConversationSaveCallback implements SaveCallback {


    public final DirectConversationInfoActivity.SaveState source;

    public DirectConversationSaveCallback(DirectConversationInfoActivity.SaveState saveState) {

        this.source = saveState;
    }

    @Override
    public void done(ParseException e) {

        ProgressOverlay.hideOverlayForActivity(this.source.activity);

        if (e != null) {
            DialogFactory.createAlertDialog(this.source.activity, "Error", "Could not save changes. Please try again later.");
            return;
        }

        // Local state changes only after the remote save has succeeded, so a failed save leaves
        // the local conversation untouched.
        this.source.chat.deleted = true;

        ConversationDataManager.saveConversation(this.source.chat);

        SyncManager.getInstance().startSync();

        this.source.activity.finish();
    }
}
