/*
 * Closes the add-participants screen on click by calling finish on the activity given to its
 * constructor; the clicked view does not matter.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;

/**
 * Listener implementation for closing the add participants screen.
 */
public class AddParticipantsCloseListener implements View.OnClickListener {

    private final AddParticipantsToChatActivity activity;

    public AddParticipantsCloseListener(AddParticipantsToChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
