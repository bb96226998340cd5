/*
 * Opens the profile of a writer picked in the writers search by calling OtherUserActivity.launch
 * with the stored activity and the flag true; the SearchWritersActivity argument is not stored.
 */
package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;

import app.model.User;

public class SearchWritersUserListener implements SearchWritersActivity.WriterClickListener {

    public final Activity activity;


    public SearchWritersUserListener(SearchWritersActivity searchWritersActivity, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onWriterClick(User model) {

        //Create and launch intent to launch another user's profile.
        OtherUserActivity.launch(this.activity, model, true);
    }
}
