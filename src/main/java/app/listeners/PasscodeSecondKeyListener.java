/*
 * Key listener that moves focus back from the third passcode digit to the second when delete is
 * pressed while the third field is already empty.
 */
package app.listeners;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeSecondKeyListener implements View.OnKeyListener {

    private final PasscodeActivity activity;

    public PasscodeSecondKeyListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press moves focus once rather than on both down and up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            Log.d("keyDebugPasscode", "actionDown: " + this.activity.digit3Field.getText().toString());
            if (EditTextUtils.isEmpty(activity.digit3Field)) {
                activity.digit2Field.requestFocus();
                activity.showKeyboard(activity.digit2Field);
            }
        }
        // Returning false lets the delete key go on to the view's normal handling.
        return false;
    }
}
