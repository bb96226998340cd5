/*
 * Lists the bundled colour themes vertically and styles its own header and background from the
 * current theme. onCreate binds the views, styles them and wires the back button. It then builds a
 * ThemesAdapter whose listener hands back this activity and loads each theme asset through
 * ThemeFontManager into the adapter's items. onResume restyles the screen and status bar, so the
 * header follows whatever theme is current when the screen returns.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import listeners.BackButtonListener;
import app.listeners.PasscodeGuardActivity;
import app.ui.lists.ThemesAdapter;
import app.model.ThemeSettings;

public class ThemesOverviewActivity extends PasscodeGuardActivity {

    public RelativeLayout rootContainer;
    public RecyclerView themesList;
    public RelativeLayout headerContainer;
    public RelativeLayout headerDivider;
    public TextView titleText;
    public ImageView backButton;

    public ThemesAdapter themesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ThemesOverviewActivity.this.setContentView(R.layout.activity_themes_overview);

        // applyTheme reads these fields, so the lookups must run before it.
        rootContainer = (RelativeLayout) findViewById(R.id.container);
        headerDivider = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        titleText = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        themesList = (RecyclerView) findViewById(R.id.rv_themes_overview);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);

        applyTheme();

        backButton.setOnClickListener(new BackButtonListener(this));

        // The listener only returns this activity, which lets the adapter reach it; the adapter
        // itself gets the application context.
        themesAdapter = new ThemesAdapter(getApplicationContext(),
                new ThemeSelectionListener() {
                    @Override
                    public ThemesOverviewActivity getActivity() {
                        return ThemesOverviewActivity.this;
                    }
                });
        // setHasFixedSize tells RecyclerView that item changes never resize the list itself, so it
        // can skip some layout work.
        themesList.setHasFixedSize(true);
        LinearLayoutManager layoutManger = new LinearLayoutManager(getApplicationContext());
        themesList.setLayoutManager(layoutManger);
        themesList.setAdapter(themesAdapter);

        // Items keep this order; each name is an asset file parsed by ThemeFontManager.loadTheme.
        ArrayList<String> assetNames = new ArrayList<>();
        assetNames.add("modern_dark.json");
        assetNames.add("modern_light.json");
        assetNames.add("space_black.json");
        assetNames.add("coolblue.json");
        assetNames.add("distinguished.json");
        assetNames.add("forest.json");
        assetNames.add("bubble_gum.json");

        ArrayList<ThemeSettings> themeSettings = new ArrayList<>();
        for (String asset : assetNames) {
            ThemeSettings theme = ThemeFontManager.getInstance(getApplicationContext()).loadTheme(getApplicationContext(), asset);
            themeSettings.add(theme);
        }

        // The items list is replaced whole, and notifyDataSetChanged makes every row rebind.
        themesAdapter.items = themeSettings;
        themesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Restyling on each resume picks up a theme changed while this screen was in the
        // background.
        applyTheme();
        ViewStyler.getInstance().styleStatusBar(ThemesOverviewActivity.this);
    }

    public void applyTheme() {

        getApplicationContext();
        // Every colour and font below is read from ThemeSettings.getCurrent() at call time, so
        // another call reapplies whatever theme is current.
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getCurrent().iconColor);

        ViewStyler.getInstance().styleTextViewColor(titleText,
                ThemeSettings.getCurrent().textColor,
                ThemeSettings.getCurrent().fontFamily,
                ThemeSettings.getCurrent().fontSize,
                getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(headerDivider, ThemeSettings.getCurrent().dividerColor);

        ViewStyler.getInstance().setBackgroundHex(rootContainer, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getCurrent().headerColor);
    }

    /**
     * Lets the adapter obtain the hosting activity; the implementation in onCreate returns this
     * screen.
     */
    public interface ThemeSelectionListener {
        ThemesOverviewActivity getActivity();
    }
}
