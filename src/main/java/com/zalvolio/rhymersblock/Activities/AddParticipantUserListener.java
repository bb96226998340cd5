/*
 * Opens another user's profile when a writer is picked from the search list on the
 * add-participants screen. It passes the chosen User to OtherUserActivity under the "model" extra
 * and starts it from the stored activity.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;

import app.model.User;

public class AddParticipantUserListener implements SearchWritersActivity.WriterClickListener {

    public final AddParticipantsToChatActivity activity;


    public AddParticipantUserListener(AddParticipantsToChatActivity addParticipantsToChatActivity) {
        this.activity = addParticipantsToChatActivity;
    }

    @Override
    public void onWriterClick(User model) {

        //Create and launch intent to launch another user's profile.
        Intent intent = new Intent(this.activity, OtherUserActivity.class);

        intent.putExtra("model", model);

        this.activity.startActivity(intent);
    }
}
