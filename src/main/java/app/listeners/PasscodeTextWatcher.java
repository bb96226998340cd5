/*
 * Drives the four-digit passcode screen. Whenever a changed field's text becomes one character, it
 * checks that all four fields are filled and then acts on the activity's purpose code and its
 * stage counter digitIndex, to create, remove, change or check the passcode. Stages advance by
 * storing the digits in enteredPasscode, clearing the fields and retitling the screen. Results are
 * written to the my_prefs preferences under the passcode flag and the passcode_password value.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

/**
* Watches the passcode digit fields and handles the entered passcode once all four digits are filled.
*/

public class PasscodeTextWatcher implements TextWatcher {

    /**
     * Owner of all the state read and written here: the four digit fields, purpose, digitIndex,
     * enteredPasscode and the title view.
     */
    private final PasscodeActivity passcodeActivity;

    public PasscodeTextWatcher(PasscodeActivity passcodeActivity) {
        this.passcodeActivity = passcodeActivity;
    }

    /**
     * Nothing is done here; all the work happens in onTextChanged once the new text is known.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Changes that leave the text at any length other than 1 are ignored, so clearing a field with
     * an empty string never triggers a stage; a second character typed into a filled field also
     * does nothing here.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        if (charSequence.toString().length() == 1)
        {
            // Purpose 0: create a passcode (enter, then re-enter)
            if (passcodeActivity.digitIndex == 0 && passcodeActivity.purpose == 0) {
                // Acts only once every field holds text: typing the last missing digit completes
                // the set, whichever field it is in, while filling a field with another still
                // empty does nothing.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    // The stage moves to 1 before the fields are cleared, so the next full entry
                    // is handled as the re-entry.
                    passcodeActivity.digitIndex = 1;
                    // The first three fields are added through PasscodeDigitAppender while the
                    // fourth field's text is appended as is; every branch builds its entry this
                    // way.
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());
                    passcodeActivity.enteredPasscode = sb.toString();
                    // The fields are emptied for the re-entry; those empty-text changes fail the
                    // length check above.
                    passcodeActivity.digit1Field.setText("");
                    passcodeActivity.digit2Field.setText("");
                    passcodeActivity.digit3Field.setText("");
                    passcodeActivity.digit4Field.setText("");
                    passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                    passcodeActivity.digit1Field.requestFocus();
                    passcodeActivity.passcodeTitleView.setText("Re-enter your passcode");
                }
            }

            else if (passcodeActivity.digitIndex == 1 && passcodeActivity.purpose == 0) {
                // Re-entry stage: the new full entry is compared with the one stored at stage 0.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    String newValue = passcodeActivity.enteredPasscode;
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());

                    // On a match the stored first entry is saved, which equals the re-entered one.
                    if (newValue.equals(sb.toString())) {
                        // Mode 0 is the private preferences mode; apply writes in the background,
                        // so finish does not wait for the disk.
                        SharedPreferences prefs = passcodeActivity.getSharedPreferences("my_prefs", 0);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("passcode", true);
                        edit.putString("passcode_password", passcodeActivity.enteredPasscode);
                        edit.apply();

                        passcodeActivity.finish();
                    } else {
                        // On a mismatch digitIndex stays 1, so the user repeats only the re-entry
                        // against the first entry, not the whole creation.
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        Toast.makeText(passcodeActivity.getApplicationContext(), "Passwords must match", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Purpose 1: remove the saved passcode
            else if (passcodeActivity.purpose == 1) {
                // Removal has no stages, so digitIndex is not checked; one correct entry clears
                // the passcode.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());

                    passcodeActivity.enteredPasscode = sb.toString();

                    SharedPreferences prefs = passcodeActivity.getSharedPreferences("my_prefs", 0);
                    // Null when no passcode was saved; equals then returns false, so the entry
                    // counts as wrong.
                    String savedPasscode = prefs.getString("passcode_password", null);

                    if (passcodeActivity.enteredPasscode.equals(savedPasscode)) {

                        // Clear the passcode from preferences
                        SharedPreferences.Editor edit = prefs.edit();
                        // The flag is set to false and the stored value removed as well, so
                        // neither is left behind.
                        edit.putBoolean("passcode", false);
                        edit.remove("passcode_password");
                        edit.apply();

                        passcodeActivity.finish();

                    } else {
                        // A wrong entry clears the fields for another try and leaves the saved
                        // passcode untouched.
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        Toast.makeText(passcodeActivity.getApplicationContext(), "Passwords must match", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Purpose 2: change the passcode (verify old, enter new, re-enter new)
            else if (passcodeActivity.digitIndex == 0 && passcodeActivity.purpose == 2) {
                // Changing runs through three stages: 0 checks the old passcode against the saved
                // one, 1 takes the new passcode, and 2 compares a re-entry with it and saves on a
                // match.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());

                    passcodeActivity.enteredPasscode = sb.toString();

                    SharedPreferences prefs = passcodeActivity.getSharedPreferences("my_prefs", 0);
                    String savedPasscode = prefs.getString("passcode_password", null);

                    // A match advances to stage 1 without changing the saved value yet.
                    if (passcodeActivity.enteredPasscode.equals(savedPasscode)) {
                        passcodeActivity.digitIndex = 1;
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        passcodeActivity.passcodeTitleView.setText("Enter your new passcode");
                    } else {
                        // A wrong old passcode keeps digitIndex at 0, so this check repeats on the
                        // next full entry.
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        Toast.makeText(passcodeActivity.getApplicationContext(), "Passwords must match", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            else if (passcodeActivity.digitIndex == 1 && passcodeActivity.purpose == 2) {
                // Stage 1 accepts any full entry as the new passcode; nothing is compared with the
                // old one, so the same value may be chosen again.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());
                    // Overwrites the old passcode held in enteredPasscode since stage 0; stage 2
                    // compares against this value.
                    passcodeActivity.enteredPasscode = sb.toString();
                    passcodeActivity.digit1Field.setText("");
                    passcodeActivity.digit2Field.setText("");
                    passcodeActivity.digit3Field.setText("");
                    passcodeActivity.digit4Field.setText("");
                    passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                    passcodeActivity.digit1Field.requestFocus();
                    // The stage is advanced only after clearing; the cleared fields fail the
                    // length check, so this order cannot trigger stage 2 early.
                    passcodeActivity.digitIndex = 2;
                    passcodeActivity.passcodeTitleView.setText("Re-Enter your new passcode");
                }
            }

            else if (passcodeActivity.digitIndex == 2 && passcodeActivity.purpose == 2) {
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    // The new passcode from stage 1, compared with the re-entry built below.
                    String newValue = passcodeActivity.enteredPasscode;
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());

                    // A match overwrites passcode_password and sets the flag, replacing the old
                    // passcode.
                    if (newValue.equals(sb.toString())) {
                        SharedPreferences prefs = passcodeActivity.getSharedPreferences("my_prefs", 0);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("passcode", true);
                        edit.putString("passcode_password", passcodeActivity.enteredPasscode);
                        edit.apply();

                        // Then finish the activity
                        passcodeActivity.finish();
                    } else {
                        // A mismatch keeps stage 2, so only the re-entry is repeated and the stage
                        // 1 value is kept.
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        Toast.makeText(passcodeActivity.getApplicationContext(), "Passwords must match", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Purpose 3: unlock with the saved passcode
            else if (passcodeActivity.purpose == 3) {
                // Unlocking has no stages and reads the saved value again on every full entry.
                if (!EditTextUtils.isEmpty(passcodeActivity.digit1Field) && !EditTextUtils.isEmpty(passcodeActivity.digit2Field) && !EditTextUtils.isEmpty(passcodeActivity.digit3Field) && !EditTextUtils.isEmpty(passcodeActivity.digit4Field)) {
                    StringBuilder sb = new StringBuilder();
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit1Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit2Field, sb);
                    PasscodeDigitAppender.appendDigit(passcodeActivity.digit3Field, sb);
                    sb.append(passcodeActivity.digit4Field.getText().toString());

                    passcodeActivity.enteredPasscode = sb.toString();

                    SharedPreferences prefs = passcodeActivity.getSharedPreferences("my_prefs", 0);
                    String savedPasscode = prefs.getString("passcode_password", null);

                    // A null saved value never matches, so every entry is rejected when no
                    // passcode was saved.
                    if (passcodeActivity.enteredPasscode.equals(savedPasscode)) {
                        // At app start the main screen is launched before this one finishes;
                        // otherwise finishing returns to the screen already underneath.
                        if (passcodeActivity.isAppStart) {
                            passcodeActivity.startActivity(new Intent(passcodeActivity, MainActivity.class));
                            passcodeActivity.finish();
                        } else {
                            passcodeActivity.finish();
                        }
                    } else {
                        // Reset fields, show keyboard, and toast error
                        passcodeActivity.digit1Field.setText("");
                        passcodeActivity.digit2Field.setText("");
                        passcodeActivity.digit3Field.setText("");
                        passcodeActivity.digit4Field.setText("");
                        passcodeActivity.showKeyboard(passcodeActivity.digit1Field);
                        passcodeActivity.digit1Field.requestFocus();
                        // Unlike the other branches, a failed unlock shows an incorrect-password
                        // message.
                        Toast.makeText(passcodeActivity.getApplicationContext(), "Incorrect Password Entered", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
