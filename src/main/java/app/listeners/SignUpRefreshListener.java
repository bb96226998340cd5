/*
 * Reopens the sign-up screen's image source dialog on tap, the same action SignUpRetryListener
 * performs.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignUpActivity;

public class SignUpRefreshListener implements View.OnClickListener {
    public final SignUpActivity activity;

    public SignUpRefreshListener(SignUpActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.showImageSourceDialog();
    }
}
