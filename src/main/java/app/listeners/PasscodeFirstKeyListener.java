/*
 * Key listener that moves focus back from the second passcode digit to the first when delete is
 * pressed while the second field is already empty.
 */
package app.listeners;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeFirstKeyListener implements View.OnKeyListener {

    private final PasscodeActivity activity;

    public PasscodeFirstKeyListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press moves focus once rather than on both down and up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            Log.d("keyDebugPasscode", "actionDown: " + this.activity.digit2Field.getText().toString() );
            if (EditTextUtils.isEmpty(activity.digit2Field)) {
               activity. digit1Field.requestFocus();
               activity. showKeyboard(activity.digit1Field);
            }
        }
        // Returning false lets the delete key go on to the view's normal handling.
        return false;
    }
}
