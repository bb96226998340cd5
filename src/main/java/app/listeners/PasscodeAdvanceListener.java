package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeAdvanceListener implements View.OnFocusChangeListener {

    public final PasscodeActivity passcodeActivity;
    // Hold references to the passcode screen

    public PasscodeAdvanceListener(PasscodeActivity passcodeActivity) {
        this.passcodeActivity = passcodeActivity;
        // Assign value to allow method calls
    }

    /**
     * Unlike PasscodeFocusListener2, this checks only digit1Field. Once it has a value, focus
     * stays wherever it moved.
     */
    @Override
    public void onFocusChange(final View view, final boolean b) {
        // Pass focus back to the first field while it is still empty
        if (b && EditTextUtils.isEmpty(passcodeActivity.digit1Field)) {
            passcodeActivity.digit1Field.requestFocus();
            passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
        }
    }
}
