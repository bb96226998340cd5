/*
 * Opens the profile of the note's author when clicked, passing the note's user to
 * OtherUserActivity.launch with the second activity as the launching context.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

/**
 * Opens the profile of the note's author from the note's header.
 */
public class StaticDetailsClickListener implements View.OnClickListener {

    public final NoteActivity noteActivity;
    public final Activity activity;

    public StaticDetailsClickListener(NoteActivity noteActivity, Activity activity) {
        this.noteActivity = noteActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The user is read at click time, so noteModel must be set before the first click.
        OtherUserActivity.launch(activity, noteActivity.noteModel.user, false);
    }
}
