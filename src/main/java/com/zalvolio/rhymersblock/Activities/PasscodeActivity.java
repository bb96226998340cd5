/*
 * Asks for a four-digit passcode, one digit per field, with a title chosen from the
 * activityPurpose extra. onCreate gives each field its own watcher, key and focus listener
 * objects, and each of these receives this activity. It also stamps the current time as
 * last_app_resume in the my_prefs preferences, then reads the purpose and appStart extras.
 * onResume restyles from the theme, focuses the first field and asks for the keyboard.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalvolio.rhymersblock.R;

import app.listeners.ColorUtils;
import app.listeners.DigitWatcherOne;
import app.listeners.DigitWatcherTwo;
import app.listeners.DigitWatcherThree;
import app.listeners.PasscodeAdvanceListener;
import app.listeners.PasscodeBackspaceListener;
import app.listeners.PasscodeCloseListener;
import app.listeners.PasscodeFirstKeyListener;
import app.listeners.PasscodeFocusListener;
import app.listeners.PasscodeFocusListener2;
import app.listeners.PasscodeGuardActivity;
import app.listeners.PasscodeSecondKeyListener;
import app.listeners.PasscodeTextWatcher;
import app.model.ThemeSettings;
import app.billing.ViewStyler;

/**
 * Every field is public, so the separate listener classes handed this activity can reach them.
 */
public class PasscodeActivity extends PasscodeGuardActivity {

    public AppCompatEditText digit1Field, digit2Field, digit3Field, digit4Field;
    public TextView titleView, passcodeTitleView;
    public ImageView backButton;
    public RelativeLayout containerLayout, dividerLayout, headerLayout;
    public String enteredPasscode = null;

    /**
     * purpose defaults to 0, the enable case, when the extra is missing.
     */
    public int purpose = 0, digitIndex = 0;
    /**
     * Stays true unless a purpose-3 launch passes appStart as false.
     */
    public boolean isAppStart = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        dividerLayout = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        titleView = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        headerLayout = (RelativeLayout) findViewById(R.id.header_container);
        passcodeTitleView = (TextView) findViewById(R.id.tv_passcode_title);

        digit1Field = (AppCompatEditText) findViewById(R.id.digit1);
        digit2Field = (AppCompatEditText) findViewById(R.id.digit2);
        digit3Field = (AppCompatEditText) findViewById(R.id.digit3);
        digit4Field = (AppCompatEditText) findViewById(R.id.digit4);

        // digit1 gets only a text watcher, while digits 2 to 4 each get a text watcher, a key
        // listener and a focus listener, each of a different class.
        backButton.setOnClickListener(new PasscodeCloseListener(this));
        digit1Field.addTextChangedListener(new DigitWatcherOne(this));
        digit2Field.addTextChangedListener(new DigitWatcherTwo(this));
        digit3Field.addTextChangedListener(new DigitWatcherThree(this));
        digit4Field.addTextChangedListener(new PasscodeTextWatcher(this));
        digit2Field.setOnKeyListener(new PasscodeFirstKeyListener(this));
        digit3Field.setOnKeyListener(new PasscodeSecondKeyListener(this));
        digit4Field.setOnKeyListener(new PasscodeBackspaceListener(this));
        digit4Field.setOnFocusChangeListener(new PasscodeFocusListener(this));
        digit3Field.setOnFocusChangeListener(new PasscodeFocusListener2(this));
        digit2Field.setOnFocusChangeListener(new PasscodeAdvanceListener(this));

        // Written on every creation, whatever the purpose and before the extras are read; the
        // value is epoch milliseconds, and apply() saves it in the background.
        SharedPreferences pref = getSharedPreferences("my_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("last_app_resume", System.currentTimeMillis());
        editor.apply();

        // Get purpose from intent to apply correct title
        Intent intent = getIntent();
        // Any purpose value other than 0 to 3 leaves the title set in the layout.
        purpose = intent.getIntExtra("activityPurpose", 0);
        if (purpose == 0) { // Set passcode
            titleView.setText("Enable Passcode");
        } else if (purpose == 1) { // Disable passcode
            titleView.setText("Turn Off Passcode");
        } else if (purpose == 2) { // Reset code
            titleView.setText("Change Passcode");
        } else if (purpose == 3) { // On launch / resume
            titleView.setText("Enter Passcode");
            // getBooleanExtra returns true when appStart is absent, so only an explicit false
            // clears isAppStart.
            Boolean isStart = intent.getBooleanExtra("appStart", true);
            if (isStart) {
                isAppStart = true;
            } else {
                isAppStart = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Styling happens in onResume, so the theme is read again each time the screen returns.
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.current().accentColor);
        ViewStyler.getInstance().styleTextViewColor(titleView, ThemeSettings.current().titleColor, ThemeSettings.current().boldFont, ThemeSettings.current().headingFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(containerLayout, ThemeSettings.current().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(headerLayout, ThemeSettings.current().headerColor);
        ViewStyler.getInstance().setBackgroundHex(dividerLayout, ThemeSettings.current().accentColor);
        ViewStyler.getInstance().styleEditTextColor(digit1Field, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleEditTextColor(digit2Field, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleEditTextColor(digit3Field, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleEditTextColor(digit4Field, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(passcodeTitleView, ThemeSettings.current().textColor, ThemeSettings.current().fontName, ThemeSettings.current().fontSize, getApplicationContext());

        // SRC_IN replaces the colour of each field's background with the accent colour while
        // keeping the background's shape.
        digit1Field.getBackground().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor), PorterDuff.Mode.SRC_IN);
        digit2Field.getBackground().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor), PorterDuff.Mode.SRC_IN);
        digit3Field.getBackground().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor), PorterDuff.Mode.SRC_IN);
        digit4Field.getBackground().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor), PorterDuff.Mode.SRC_IN);

        ViewStyler.getInstance().styleStatusBar(this);
        // place cursor in first field and display keyboard from start
        digit1Field.requestFocus();
        showKeyboard(digit1Field);
    }

    /**
     * SHOW_IMPLICIT makes an implicit request, which the input method may decline, and it asks for
     * input into the given field only.
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
