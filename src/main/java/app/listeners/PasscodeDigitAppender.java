package app.listeners;

import androidx.appcompat.widget.AppCompatEditText;

public class PasscodeDigitAppender {
    /** Adds the field's digit to the passcode being built. */
    public static void appendDigit(AppCompatEditText field, StringBuilder sb) {
        sb.append(field.getText().toString());
    }
}
