package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.ThemeDetailActivity;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.session.SessionManager;

/**
 * Listener attached to the primary action button on the ThemeDetailActivity.
 * If the theme is premium and the user lacks the pro bundle, opens the Pro Version screen.
 * Otherwise it saves and loads the selected theme and refreshes the screen.
 */
public class ThemeApplyListener implements View.OnClickListener {

    public final ThemeDetailActivity themeActivity;
    // Reference to the Activity so it can update its UI and styles

    public ThemeApplyListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
        // Stores a reference to the ThemeDetailActivity which allows the listener to trigger activity logic
    }

    @Override
    public void onClick(View view) {
        // Only a premium theme is gated; a non-premium theme is applied even without the pro
        // bundle.
        if (themeActivity.themeObject.premium && !SessionManager.INSTANCE.hasProBundle()) {
            // The theme is premium but the current user doesn't have the pro bundle...
            themeActivity.startActivity(new Intent(themeActivity, ProVersionActivity.class));
            // ...so redirect them to the ProVersionActivity
        } else {
            // Save first, then load: loadCurrentTheme reads the file name saved here. refreshTheme
            // and styleStatusBar then need the loaded values, so this order must stay.
            ThemeFontManager.getInstance(themeActivity.getApplicationContext()).saveTheme(themeActivity.themeObject.fileName, themeActivity.getApplicationContext());
            // save the chosen theme's file name
            ThemeFontManager.getInstance(themeActivity.getApplicationContext()).loadCurrentTheme(themeActivity.getApplicationContext());
            // load the newly saved theme settings
            themeActivity.refreshTheme();
            // asking the ThemeDetailActivity to redraw itself using the new colors
            ViewStyler.getInstance().styleStatusBar(themeActivity);
            // apply the theme styling to the activity window
            themeActivity.getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
            // redraw the content view of the current window
        }
    }
}
