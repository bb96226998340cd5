/*
 * Click handler on the settings screen that starts SelectFontActivity from the settings fragment's
 * activity. It passes no extras and starts it through the fragment.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

public class OpenFontSelectionClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public OpenFontSelectionClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), SelectFontActivity.class));
    }
}
