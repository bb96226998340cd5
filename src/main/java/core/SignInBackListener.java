/*
 * Finishes SignInActivity when its back control is tapped, leaving without any sign-in attempt.
 */
package core;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignInActivity;

/**
 * Closes the sign-in screen without signing in.
 */
public class SignInBackListener implements View.OnClickListener {

    private final SignInActivity activity;

    public SignInBackListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
