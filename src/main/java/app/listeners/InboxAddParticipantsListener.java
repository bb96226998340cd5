/*
 * Opens AddParticipantsToChatActivity from the inbox on click. It uses a plain startActivity, so
 * no result comes back to InboxActivity and the intent carries no extras.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;
import com.zalvolio.rhymersblock.Activities.InboxActivity;

import java.util.Objects;

public class InboxAddParticipantsListener implements View.OnClickListener{

    public final InboxActivity activity;

    public InboxAddParticipantsListener(InboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity a = this.activity;
        Intent intent = new Intent(a, AddParticipantsToChatActivity.class);
        Objects.requireNonNull(a);
        a.startActivity(intent);
    }
}
