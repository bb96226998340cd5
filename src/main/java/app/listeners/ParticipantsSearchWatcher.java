/*
 * Reloads the participant list through the screen's adapter whenever the watched search text
 * changes.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;

public class ParticipantsSearchWatcher implements TextWatcher {

    private final AddParticipantsToChatActivity activity;

    public ParticipantsSearchWatcher(AddParticipantsToChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke with no delay, so each character typed starts a new load; the
        // other two callbacks do nothing.
        activity.loadParticipants(activity.participantsAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
