/*
 * Click handler that opens the theme overview screen. Each tap starts ThemesOverviewActivity from
 * the settings fragment's activity, with no extras, through the fragment itself.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;

public class OpenThemesClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public OpenThemesClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), ThemesOverviewActivity.class));
    }
}
