/*
 * Click handler that opens the blocked users screen. On each tap it builds an explicit Intent from
 * the settings fragment's activity to BlockedListActivity and starts it through that fragment.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.BlockedListActivity;

public class BlockedListClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public BlockedListClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
    @Override
    public void onClick(View view) {

        // open the Blocked Users list
        Intent i = new Intent(settingsFragment.getActivity(), BlockedListActivity.class);
        settingsFragment.startActivity(i);
    }
}
