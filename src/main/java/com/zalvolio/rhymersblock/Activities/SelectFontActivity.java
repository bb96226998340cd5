/*
 * Lets the user pick a font and change the font size, with a title and description that preview
 * the current choice. onCreate reads the current font and size from ThemeFontManager, binds and
 * themes the views, and wires the size, apply, close and unlock buttons to listeners that receive
 * this activity. It then fills the adapter with nine fixed MenuItem entries and scrolls to the
 * entry whose title matches the current font. It selects that entry: this enables it, disables the
 * rest, and shows the unlock button only when its visible flag is set and the session lacks the
 * pro bundle.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.listeners.FontCloseListener;
import app.listeners.FontConfirmListener;
import app.listeners.FontSizeDecreaseListener;
import app.listeners.FontSizeIncreaseListener;
import app.listeners.PasscodeGuardActivity;
import core.UnlockProListener;

import app.model.MenuItem;
import app.model.ThemeSettings;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;

import app.session.SessionManager;

import app.ui.lists.FontListAdapter;

public class SelectFontActivity extends PasscodeGuardActivity {
    // 1. Interfaces
    public interface FontListener {
        /**
         * Gives the adapter access to this activity. onCreate's anonymous implementation returns
         * the enclosing instance.
         */
        SelectFontActivity getActivity();
    }

    // 3. View Objects
    public TextView activityTitle;
    public TextView applyFontButton;
    public ImageView backButton;
    public RecyclerView fontList;
    public TextView fontTitle;
    public TextView fontDescription;
    public TextView unlockProButton;
    public RelativeLayout increaseSizeButton;
    public RelativeLayout decreaseSizeButton;
    public RelativeLayout container;
    public RelativeLayout dividerLineTopHeader;

    // 5. Adapter Objects
    public FontListAdapter fontAdapter;

    // 6. Data Objects
    public ArrayList<MenuItem> fonts = new ArrayList<>();
    public String fontFamily;
    /**
     * Size string used for the description preview in applyTheme, read from ThemeFontManager in
     * onCreate.
     */
    public String fontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_font_activity);

        // Read before applyTheme below, which styles the description with this size.
        fontSize = ThemeFontManager.getInstance(getApplicationContext()).getCurrentFontSize(getApplicationContext());
        fontFamily = ThemeFontManager.getInstance(getApplicationContext()).getCurrentFont(getApplicationContext());
        container = (RelativeLayout) findViewById(R.id.container);
        dividerLineTopHeader = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        applyFontButton = (TextView) findViewById(R.id.applyFont);
        backButton = (ImageView) findViewById(R.id.back);
        fontList = (RecyclerView) findViewById(R.id.rv_font_list);
        fontTitle = (TextView) findViewById(R.id.titleFont);
        fontDescription = (TextView) findViewById(R.id.descFont);
        unlockProButton = (TextView) findViewById(R.id.unlockPro);
        increaseSizeButton = (RelativeLayout) findViewById(R.id.increaseSizeBtn);
        decreaseSizeButton = (RelativeLayout) findViewById(R.id.decreaseSizeBtn);

        applyTheme();

        // Listeners
        increaseSizeButton.setOnClickListener(new FontSizeIncreaseListener(this));
        decreaseSizeButton.setOnClickListener(new FontSizeDecreaseListener(this));
        applyFontButton.setOnClickListener(new FontConfirmListener(this));
        backButton.setOnClickListener(new FontCloseListener(this));
        unlockProButton.setOnClickListener(new UnlockProListener(this));


        // The adapter's rows reach this activity through the listener.
        fontAdapter = new FontListAdapter(getApplicationContext(), new FontListener() {
            @Override
            public SelectFontActivity getActivity() {
                return SelectFontActivity.this;
            }
        });

        fontList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        fontList.setLayoutManager(layoutManager);
        fontList.setAdapter(fontAdapter);

        // Set the Adapter Data
        FontListAdapter listAdapter = fontAdapter;

        // Nine entries in display order, each carrying the result of applyFont for its resource
        // name against fontTitle. indexOfCurrentFont and selectFont search this list, so positions
        // here become the scroll and selection targets.
        fonts.add(new MenuItem("aileron_regular", "Aileron", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("aileron_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("gaegu_regular", "Gaegu", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("gaegu_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("josefinslab_regular", "JosefinSlab", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("josefinslab_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("lato_regular", "Lato", false, ThemeFontManager.getInstance(getApplicationContext()).applyFont("lato_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("mountainsofchristmas_regular", "Mountains of Christmas", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("mountainsofchristmas_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("titilliumweb_regular", "Titillium Web", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("titilliumweb_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("helvetica_regular", "Helvetica Neu", false, ThemeFontManager.getInstance(getApplicationContext()).applyFont("helvetica_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("timesnewroman_regular", "Times New Roman", true, ThemeFontManager.getInstance(getApplicationContext()).applyFont("timesnewroman_regular", getApplicationContext(), fontTitle)));
        fonts.add(new MenuItem("courier_regular", "Courier", false, ThemeFontManager.getInstance(getApplicationContext()).applyFont("courier_regular", getApplicationContext(), fontTitle)));

        // The adapter gets the list itself, so later changes to entries, such as selectFont's
        // enabled flags, are what it draws after a notify.
        listAdapter.fonts = fonts;
        listAdapter.notifyDataSetChanged();

        // Scroll the Current List to The Selected Font
        fontList.scrollToPosition(indexOfCurrentFont());

        // Selects by the subtitle of the entry that was found by title, so both lookups land on
        // the same entry.
        selectFont(fonts.get(indexOfCurrentFont()).subtitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();

        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * Linear scan comparing each title with the manager's current font name, fetched again for
     * each entry. The first match wins, and -1 is returned when none matches.
     */
    public int indexOfCurrentFont() {
        for (int i = 0; i < fonts.size(); i++) {
            MenuItem item = fonts.get(i);
            if (item.title.equals(ThemeFontManager.getInstance(getApplicationContext()).getCurrentFont(getApplicationContext()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every entry whose subtitle equals the argument is enabled and all others are disabled. With
     * duplicate subtitles, all matches are enabled and the last one decides the unlock button.
     */
    public void selectFont(String title) {
        // Inner State
        MenuItem selectedFont = null;
        for (MenuItem f : this.fonts) {
            if (f.subtitle.equals(title)) {
                f.enabled = true;
                selectedFont = f;
            } else {
                f.enabled = false;
            }
        }

        // Inner Set & Update
        fontAdapter.fonts = fonts;
        // After the redraw, the unlock button is hidden when the chosen entry's visible flag is
        // false or the session has the pro bundle. Only a visible entry without pro shows it.
        fontAdapter.notifyDataSetChanged();

        // Only Show if its pro and the user is not a pro member
        unlockProButton.setVisibility(!selectedFont.visible || SessionManager.INSTANCE.hasProBundle() ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike the other screens, the background is fixed white, and the previews use
     * ThemeFontManager's current font rather than a theme font. Running it again in onResume
     * reapplies the current font and fontSize.
     */
    public void applyTheme() {
        ViewStyler.getInstance().setBackgroundHex(this.container, "FFFFFF");
        ViewStyler.getInstance().tintImage(this.backButton, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().styleTextViewColor(this.activityTitle, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(this.applyFontButton, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().titleFontSize, getApplicationContext());
        // The unlock button uses a fixed size of "18" rather than a theme size.
        ViewStyler.getInstance().styleTextViewColor(this.unlockProButton, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().bodyFont, "18", getApplicationContext());
        // Preview the current font
        ViewStyler.getInstance().styleTextViewColor(this.fontTitle, ThemeSettings.getCurrent().accentColor, ThemeFontManager.getInstance(getApplicationContext()).getCurrentFont(getApplicationContext()), ThemeSettings.getCurrent().titleFontSize, this);
        // Uses the fontSize field, so the description preview takes whatever size that field holds
        // when applyTheme runs.
        ViewStyler.getInstance().styleTextViewColor(this.fontDescription, ThemeSettings.getCurrent().accentColor, ThemeFontManager.getInstance(getApplicationContext()).getCurrentFont(getApplicationContext()), fontSize, this);
        ViewStyler.getInstance().setBackgroundHex(this.dividerLineTopHeader, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().setBackgroundHex(this.decreaseSizeButton, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().setBackgroundHex(this.increaseSizeButton, ThemeSettings.getCurrent().accentColor);
        this.fontDescription.setMovementMethod(new ScrollingMovementMethod());// Make scrollable
    }
}
