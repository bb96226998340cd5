/*
 * Click handler for the messages screen's empty placeholder that opens
 * AddParticipantsToChatActivity. It starts the activity on the fragment's activity rather than
 * through the fragment.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;

public class StartChatClickListener implements View.OnClickListener {
    public final MessagesFragment fragment;
    public StartChatClickListener (MessagesFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddParticipantsToChatActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
