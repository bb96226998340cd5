/*
 * Opens the privacy policy page in a browser view tinted with the current theme.
 */
package app.profile;

import android.graphics.Color;
import android.view.View;

import app.browser.BrowserIntentBuilder;
import app.model.ThemeSettings;

public class OpenPrivacyPolicyClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public OpenPrivacyPolicyClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
    @Override
    public void onClick(View v) {
        String url = "https://docs.example/privacy.html";
        BrowserIntentBuilder customTabBuilder = new BrowserIntentBuilder(settingsFragment.getActivity());
        // Theme colors are stored as hex without "#", so one is prepended for Color.parseColor,
        // which throws on a malformed value. The toolbar takes the primary color and the
        // navigation bar the secondary, and their secondary slots take the opposite color.
        customTabBuilder.setToolbarColor(Color.parseColor("#"+ ThemeSettings.getInstance().primaryColor));
        customTabBuilder.setSecondaryToolbarColor(Color.parseColor("#"+ThemeSettings.getInstance().secondaryColor));
        customTabBuilder.setNavigationBarColor(Color.parseColor("#"+ThemeSettings.getInstance().secondaryColor));
        customTabBuilder.setSecondaryNavigationBarColor(Color.parseColor("#"+ThemeSettings.getInstance().primaryColor));
        customTabBuilder.launch(url);
    }
}
