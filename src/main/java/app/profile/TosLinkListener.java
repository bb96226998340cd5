package app.profile;

import android.graphics.Color;
import android.view.View;

import app.model.ThemeSettings;
import web.WebPageBuilder;

/**
 * Opens the terms page in a WebPageBuilder styled from the current theme, so the toolbar matches
 * the app header.
 */
public class TosLinkListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;

    public TosLinkListener(SettingsFragment host) {
        settingsFragment = host;
    }

    /**
     * Сработает при клике на View
     *
     * @param v View на который мы вызвали клик слушателя
     */
    // Переход на сайт с базовыми правилами пользования
    @Override
    public void onClick(View v) {
        WebPageBuilder builder = new WebPageBuilder(settingsFragment.e());
        // Theme colours are stored without "#", so it is prepended; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        builder.setToolbarColor(Color.parseColor("#" + ThemeSettings.current().headerColor));
        builder.setTitleColor(Color.parseColor("#" + ThemeSettings.current().headerTextColor));
        builder.setIconColor(Color.parseColor("#" + ThemeSettings.current().headerTextColor));
        builder.setBackgroundColor(Color.parseColor("#" + ThemeSettings.current().headerColor));
        builder.open("https://app.example/tos.html");
    }
}
