package app.profile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the device's app store, where it can be rated.
 */
public class RateStoreClickListener implements View.OnClickListener {

    public final SettingsFragment settingsFragment;

    public RateStoreClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        Uri listing = Uri.parse("market://details?id=" + settingsFragment.getActivity().getPackageName());
        settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, listing));
    }
}
