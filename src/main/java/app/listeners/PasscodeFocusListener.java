/*
 * Keeps passcode entry in order. Whenever a field with this listener gains focus, focus and the
 * keyboard are sent to the first empty box among digit1Field to digit3Field.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeFocusListener implements View.OnFocusChangeListener {

    public final PasscodeActivity passcodeActivity;

    public PasscodeFocusListener(PasscodeActivity activity) {
        this.passcodeActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // For example, with digit1 filled and digit2 empty, focusing digit4 moves focus to
            // digit2. When all three boxes are filled, focus stays where it landed.
            if (EditTextUtils.isEmpty(passcodeActivity.digit1Field)) {
                passcodeActivity.digit1Field.requestFocus();
                passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
            }
            else if (EditTextUtils.isEmpty(passcodeActivity.digit2Field)) {
                passcodeActivity.digit2Field.requestFocus();
                passcodeActivity.showKeyboard(passcodeActivity.digit2Field);
            }
            else if (EditTextUtils.isEmpty(passcodeActivity.digit3Field)) {
                passcodeActivity.digit3Field.requestFocus();
                passcodeActivity.showKeyboard(passcodeActivity.digit3Field);
            }
        }
    }
}
