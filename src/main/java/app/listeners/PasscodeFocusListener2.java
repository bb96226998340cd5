/*
 * Moves focus on the passcode screen to the first empty digit field, and opens the keyboard there,
 * whenever the listened view gains focus.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeFocusListener2 implements View.OnFocusChangeListener {

    public final PasscodeActivity passcodeActivity;
    // Holds the reference to the passcode screen

    public PasscodeFocusListener2(PasscodeActivity passcodeActivity) {
        this.passcodeActivity = passcodeActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            // Move the focus to the first empty field
            if (EditTextUtils.isEmpty(passcodeActivity.digit1Field)) {
                passcodeActivity.digit1Field.requestFocus();
                passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
            } else if (EditTextUtils.isEmpty(passcodeActivity.digit2Field)) {
                passcodeActivity.digit2Field.requestFocus();
                passcodeActivity.showKeyboard(passcodeActivity.digit2Field);
            }
        }
    }
}
