/*
 * Ends the sign-up screen by calling finish on the SignUpActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignUpActivity;

public class SignUpCloseListener implements View.OnClickListener {
    public final SignUpActivity activity;

    public SignUpCloseListener(SignUpActivity activityRef){
        activity = activityRef;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
