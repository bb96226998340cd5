/*
 * Opens a note tapped in the other user's list in NoteActivity. Only the note's social model is
 * sent, as the "model" extra; the Note argument is not used.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.Note;
import app.model.NoteSocialModel;
import app.profile.BlockFragment;

/**
 * Listener for any note opening action.
 * Responsible for constructing the proper Intent
 */
public class OtherUserNoteOpenListener implements BlockFragment.BlockItemListener {

    private final OtherUserActivity otherUserActivity;
    private final Activity activity;

    public OtherUserNoteOpenListener(OtherUserActivity otherUserActivity, Activity activity) {
        this.otherUserActivity = otherUserActivity;
        this.activity = activity;
    }

    @Override
    public void onItemClick(Note n, NoteSocialModel model) {
        Intent intent = new Intent(activity, NoteActivity.class);
        intent.putExtra("model", model);
        // The launch goes through the other-user screen, naming the given activity as the child it
        // acts for, with request code 0.
        otherUserActivity.startActivityFromChild(activity, intent, 0);
    }
}
