/*
 * Shows the email and password sign-in form, styled from the default theme rather than the user's
 * current one. Its back button, sign-in button container and forgot-password link go to listeners
 * that receive this activity. applyTheme runs after the views are bound in onCreate and again on
 * every resume, where the status bar also gets a fixed colour.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import app.listeners.ForgotPasswordClickListener;
import app.listeners.PasscodeGuardActivity;
import core.SignInBackListener;
import core.SignInClickListener;

import app.billing.ViewStyler;

import app.model.ThemeSettings;

public class SignInActivity extends PasscodeGuardActivity {
    // 3. View Objects
    public ImageView backButton;
    public TextView activityTitle;
    public RelativeLayout signInButtonContainer;
    public TextView signInButton;
    public TextView forgotPasswordLink;
    public EditText emailInput;
    public EditText passwordInput;
    public RelativeLayout dividerLineTopHeader;
    public TextView facebookSubtext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Container and header are only locals here and are not styled by applyTheme.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.sign_in_main);
        dividerLineTopHeader = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        facebookSubtext = (TextView) findViewById(R.id.subtext_fb);
        backButton = (ImageView) findViewById(R.id.back);
        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        signInButtonContainer = (RelativeLayout) findViewById(R.id.rl_signin);
        signInButton = (TextView) findViewById(R.id.tv_signin);
        forgotPasswordLink = (TextView) findViewById(R.id.tv_forgot_password);
        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);

        // Must follow the findViewById calls, since applyTheme styles the fields bound above.
        applyTheme();

        // Handle Back Button
        backButton.setOnClickListener(new SignInBackListener(this));

        // Handle Sign In Button
        signInButtonContainer.setOnClickListener(new SignInClickListener(this, this));

        // Sign-in clicks are handled on the container rather than on the text view inside it.
        forgotPasswordLink.setOnClickListener(new ForgotPasswordClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();

        // The status bar gets a fixed colour string instead of a theme value.
        ViewStyler.getInstance().styleStatusBarColor(this, "D9000000");
    }

    /**
     * Uses ThemeSettings.getDefault() throughout, so this screen looks the same whatever theme is
     * current. The sign-in container gets the accent background, while its text view gets only
     * text styling.
     */
    public void applyTheme() {
        ViewStyler.getInstance().tintImage(this.backButton, ThemeSettings.getDefault().accentColor);
        ViewStyler.getInstance().styleTextViewColor(this.activityTitle, ThemeSettings.getDefault().secondaryColor, ThemeSettings.getDefault().titleFont, ThemeSettings.getDefault().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(this.facebookSubtext, ThemeSettings.getDefault().secondaryColor, ThemeSettings.getDefault().bodyFont, ThemeSettings.getDefault().bodyFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(this.forgotPasswordLink, ThemeSettings.getDefault().secondaryColor, ThemeSettings.getDefault().titleFont, ThemeSettings.getDefault().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(this.signInButton, ThemeSettings.getDefault().buttonTextColor, ThemeSettings.getDefault().titleFont, ThemeSettings.getDefault().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(this.dividerLineTopHeader, ThemeSettings.getDefault().accentColor);
        ViewStyler.getInstance().setBackgroundHex(this.signInButtonContainer, ThemeSettings.getDefault().accentColor);
    }
}
