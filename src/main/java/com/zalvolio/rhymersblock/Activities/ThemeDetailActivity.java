/*
 * Shows one theme, passed in the intent as themeObject: its name, its description, two preview
 * drawables, and a button to use it. The screen itself is styled from the current ThemeSettings,
 * while the button uses the shown theme's colors and fonts as a sample. Clicks go to
 * ThemeApplyListener and BackClickListener. onResume relabels the button according to whether the
 * theme needs pro access that the session lacks.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import app.listeners.BackClickListener;
import app.listeners.PasscodeGuardActivity;
import app.listeners.ThemeApplyListener;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;

import app.model.ThemeSettings;

import app.session.SessionManager;

/**
 * Shows details of a single theme, including its previews
 */
public class ThemeDetailActivity extends PasscodeGuardActivity {
    public ThemeSettings themeObject;

    //Layouts
    public RelativeLayout containerLayout;
    public RelativeLayout useThemeLayout;
    public RelativeLayout headerContainer;
    public RelativeLayout dividerLineTopHeader;

    //Views
    public TextView activityTitle;
    public TextView fontNameTitle;
    public TextView fontDescTitle;
    public TextView useThemeText;
    public ImageView backImage;
    public ImageView preview1Image;
    public ImageView preview2Image;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_details);

        // The extra is required: the name, description and button styling read it without a null
        // check.
        themeObject = (ThemeSettings) getIntent().getSerializableExtra("themeObject");

        //Layouts
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        dividerLineTopHeader = (RelativeLayout) findViewById(R.id.divider_line_top_header);

        //Views
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        backImage = (ImageView) findViewById(R.id.back);
        fontNameTitle = (TextView) findViewById(R.id.fontNameTitle);
        fontDescTitle = (TextView) findViewById(R.id.fontDescTitle);
        useThemeLayout = (RelativeLayout) findViewById(R.id.rl_use_theme);
        useThemeText = (TextView) findViewById(R.id.tv_use_theme);
        preview1Image = (ImageView) findViewById(R.id.preview_1);
        preview2Image = (ImageView) findViewById(R.id.preview_2);

        //Layouts
        headerContainer  = (RelativeLayout)findViewById(R.id.header_container);

        /** Change background and fill in some views */
        //Use button
        useThemeLayout.setOnClickListener(new ThemeApplyListener(this));

        //Back button.
        backImage.setOnClickListener(new BackClickListener(this));

        fontNameTitle.setText(themeObject.name);
        fontDescTitle.setText(themeObject.description);

        /** --- Preview Image 1 --- */
        ThemeFontManager.getInstance(this.getApplicationContext());
        // The drawable name is the theme's prefix from fontPrefixes plus preview1, so a prefix p_
        // gives p_preview1. A theme with no prefix yields a name starting with null. getIdentifier
        // returns 0 when no such drawable exists, which leaves the image as laid out.
        String previewName = ThemeFontManager.fontPrefixes.get(themeObject.name) + "preview1";
        int res = getResources().getIdentifier(previewName, "drawable", this.getPackageName());

        if (res != 0) {
            preview1Image.setImageResource(res);
        }

        /** --- Preview Image 2 --- */
        ThemeFontManager.getInstance(this.getApplicationContext());
        // Same lookup with the preview2 suffix.
        previewName = ThemeFontManager.fontPrefixes.get(themeObject.name) + "preview2";
        res = getResources().getIdentifier(previewName, "drawable", this.getPackageName());

        if (res != 0) {
            preview2Image.setImageResource(res);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTheme();
        // The label is chosen on every resume, so pro access gained on another screen updates the
        // button when the user returns.
        if (themeObject.proOnly && !SessionManager.INSTANCE.hasProBundle()) {
            //Pro theme without pro access
            useThemeText.setText("GO PRO");
        }
        else {
            useThemeText.setText("USE THEME");
        }

        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * Header, title, texts and backgrounds follow the active theme. The use button instead takes
     * buttonTextColor, bodyFont, bodyStyle and buttonColor from themeObject, so it previews the
     * theme being viewed. headerContainer must already be found in onCreate, since this runs from
     * onResume.
     */
    public void refreshTheme() {
        /** Styling */
        //Images
        ViewStyler.getInstance().tintImage(backImage, ThemeSettings.getCurrent().iconColor);
        this.getApplicationContext();

        //Text
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getCurrent().titleColor, ThemeSettings.getCurrent().headerFont, ThemeSettings.getCurrent().titleStyle, this.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(useThemeText, themeObject.buttonTextColor, themeObject.bodyFont, themeObject.bodyStyle, this.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(fontNameTitle, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().titleStyle, this.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(fontDescTitle, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().bodyStyle, this.getApplicationContext());

        //Layouts, Background and Highlight color
        ViewStyler.getInstance().setBackgroundHex(dividerLineTopHeader, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().setBackgroundHex(containerLayout, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(useThemeLayout, themeObject.buttonColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer,ThemeSettings.getCurrent().headerColor);
    }
}
