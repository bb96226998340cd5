package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeCloseListener implements View.OnClickListener {

    public final PasscodeActivity activity;
    // Reference to the passcode screen so it can be closed

    public PasscodeCloseListener(PasscodeActivity activity) {
        this.activity = activity;
        // Saves the context passed by the Passcode UI
    }

    /**
     * Closes the passcode screen with no further action.
     */
    @Override
    public void onClick(View v) {
        // Closes the PasscodeActivity without doing anything further
        activity.finish();
    }
}
