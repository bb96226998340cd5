package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;

import app.ui.lists.CommentsAdapter;

/**
 * The comments list's link back to the comments screen.
 */
public class CommentsActivityCallback implements CommentsAdapter.CommentsCallback {

    public final Activity activity;

    public CommentsActivityCallback(Activity activity) {
        this.activity = activity;
    }
}
