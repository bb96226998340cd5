/*
 * Opens the inbox when the profile's messages button is tapped, starting InboxActivity through the
 * ProfileFragment it was built with.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.InboxActivity;

/**
 * Opens InboxActivity from the profile's messages button.
 */
public class MessagesClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public MessagesClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment must be attached when the tap arrives, since getActivity() supplies the
        // Intent's context.
        fragment.startActivity(new Intent(fragment.getActivity(), InboxActivity.class));
    }
}
