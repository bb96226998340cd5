/*
 * Opens PasscodeActivity from the settings fragment and tells it, through the "activityPurpose"
 * extra, whether a passcode is currently enabled.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

public class PasscodeClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public PasscodeClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent passCodeIntent = new Intent(fragment.getActivity(), PasscodeActivity.class);
        // Extra is 1 when fragment.passcodeEnabled is true and 0 otherwise; the fragment's flag is
        // read at click time.
        if (fragment.passcodeEnabled) {
            passCodeIntent.putExtra("activityPurpose", 1);
        } else {
            passCodeIntent.putExtra("activityPurpose", 0);
        }
        fragment.startActivity(passCodeIntent);
    }

}
