package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignUpActivity;

public class SignUpClickListener implements View.OnClickListener {

    public final ProfileFragment host;

    public SignUpClickListener(ProfileFragment host) {
        this.host = host;
    }

    /**
     * Builds an intent for SignUpActivity with no extras and hands it to the host's startActivity.
     */
    @Override
    public void onClick(View v) {
        Intent signUpIntent = new Intent(host.getActivity(), SignUpActivity.class);
        host.startActivity(signUpIntent);
    }
}
