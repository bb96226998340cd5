/*
 * Opens SearchWritersActivity in liked mode for the note shown in NoteActivity. It sends the note
 * itself under "social" and the note's author under "model".
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.view.View;

public class LikedWritersClickListener implements View.OnClickListener {

    public final NoteActivity activity;

    public LikedWritersClickListener(NoteActivity noteActivity) {

        this.activity = noteActivity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.activity, SearchWritersActivity.class);

        intent.putExtra("model", this.activity.noteModel.user);

        intent.putExtra("social", this.activity.noteModel);

        intent.putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeLiked);

        this.activity.startActivity(intent);
    }
}
