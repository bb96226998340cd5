/*
 * Runs the first stage of a two-stage group photo save. When the preceding save succeeds, it
 * writes the photo, the thumbnail file and a fresh updated time to the Conversation row, then
 * hands off to GroupPhotoUrlSaveCallback. That callback hides the overlay, so on success the
 * overlay stays up until the second stage ends. On failure this stage hides it and shows an alert.
 */
package com.zalvolio.rhymersblock.Activities;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.Date;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;

public class GroupPhotoSaveCallback implements SaveCallback {

    public final GroupConversationAdminActivity.PhotoUpload adminSource;
    public final ParseFile photoFile;

    public GroupPhotoSaveCallback(GroupConversationAdminActivity.PhotoUpload photoUpload, ParseFile thumbFile) {
        this.adminSource = photoUpload;
        this.photoFile = thumbFile;
    }

    @Override
    public void done(ParseException e) {

        if (e == null) {

            //Save the remote object first.
            ParseObject model = new ParseObject("Conversation");
            // Setting the objectId on a new ParseObject makes the save update the existing
            // conversation row instead of creating a new one.
            model.setObjectId(this.adminSource.owner.conversation.objectId);
            model.put("photo", this.adminSource.photo);
            model.put("photoThumbnail", this.photoFile);
            model.put("updated", new Date());

            model.saveInBackground(new GroupPhotoUrlSaveCallback(this));
        }
        else {

            ProgressOverlay.hideOverlayForActivity(this.adminSource.activity);

            DialogFactory.createAlertDialog(this.adminSource.activity, "Error", "Could not save photo. Please try again later.");
        }
    }
}
