package app.listeners;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

/**
 * Digit 1: a typed digit moves the cursor on to digit 2, then the entry is checked as on digit 4,
 * so whichever field is filled last completes it.
 */
public class DigitWatcherOne extends PasscodeTextWatcher {
    private final PasscodeActivity passcodeActivity;

    public DigitWatcherOne(PasscodeActivity passcodeActivity) {
        super(passcodeActivity);
        this.passcodeActivity = passcodeActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() == 1) {
            passcodeActivity.digit2Field.requestFocus();
            passcodeActivity.showKeyboard(passcodeActivity.digit2Field);
        }
        super.onTextChanged(charSequence, start, before, count);
    }
}
