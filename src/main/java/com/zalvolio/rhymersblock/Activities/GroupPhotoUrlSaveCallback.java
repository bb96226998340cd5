/*
 * Runs the second stage of the group photo save and hides the progress overlay before anything
 * else. On success it copies both file URLs into the local conversation, stores it, starts a sync
 * and refreshes the admin screen. On failure it logs the error, shows an alert and leaves the
 * local record unchanged.
 */
package com.zalvolio.rhymersblock.Activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.database.ConversationDataManager;
import app.session.SyncManager;

public class GroupPhotoUrlSaveCallback implements SaveCallback {

    public final GroupPhotoSaveCallback parent;

    public GroupPhotoUrlSaveCallback(GroupPhotoSaveCallback groupPhotoSaveCallback) {
        this.parent = groupPhotoSaveCallback;
    }

    @Override
    public void done(ParseException e) {

        ProgressOverlay.hideOverlayForActivity(this.parent.adminSource.activity);

        if (e == null) {

            // Both URLs come from the ParseFile objects carried down the chain, the full photo
            // from PhotoUpload and the thumbnail from GroupPhotoSaveCallback.
            this.parent.adminSource.owner.conversation.photoUrl = this.parent.adminSource.photo.getUrl();
            this.parent.adminSource.owner.conversation.photoThumbnailUrl = this.parent.photoFile.getUrl();

            ConversationDataManager.saveConversation(this.parent.adminSource.owner.conversation);

            SyncManager.getInstance().startSync();

            this.parent.adminSource.owner.updateViews();
        }
        else {

            e.printStackTrace();

            DialogFactory.createAlertDialog(this.parent.adminSource.activity, "Error", "Could not save photo. Please try again later.");
        }
    }
}
