/*
 * Click handler that opens PasscodeActivity from the settings fragment and starts it through the
 * fragment, with an extra that selects the screen's purpose.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class ChangePasscodeClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public ChangePasscodeClickListener(SettingsFragment settingsFragment) { this.settingsFragment = settingsFragment; }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(settingsFragment.getActivity(), PasscodeActivity.class);
        // PasscodeActivity receives the purpose as the integer 2 under the key "activityPurpose".
        i.putExtra("activityPurpose", 2);
        settingsFragment.startActivity(i);
    }
}
