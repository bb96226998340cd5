/*
 * On a backspace key press, if digit4Field is empty, focus and the soft keyboard move back to
 * digit3Field.
 */
package app.listeners;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeBackspaceListener implements View.OnKeyListener {
    public final PasscodeActivity passcodeActivity;
    public PasscodeBackspaceListener (PasscodeActivity activity) {
        passcodeActivity = activity;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one press moves focus once rather than again on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                Log.d("keyDebugPasscode", "actionDown: " + passcodeActivity.digit4Field.getText().toString());

                if (EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    passcodeActivity.digit3Field.requestFocus();
                    passcodeActivity.showKeyboard(passcodeActivity.digit3Field);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the normal delete handling still runs.
        return false;
    }
}
