/*
 * Calls showImageSourceDialog on the sign-up screen when tapped, the same action
 * SignUpRefreshListener performs.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignUpActivity;

public class SignUpRetryListener implements View.OnClickListener {
    public final SignUpActivity activity;

    public SignUpRetryListener(SignUpActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.showImageSourceDialog();
    }
}
