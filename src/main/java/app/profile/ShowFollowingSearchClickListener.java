/*
 * Opens SearchWritersActivity in following mode, with the profile fragment's current user as the
 * "model" extra. It builds the same intent that ShowFollowingClickListener builds.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class ShowFollowingSearchClickListener implements View.OnClickListener {
    public final ProfileFragment profileFragment;
    public ShowFollowingSearchClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(profileFragment.getActivity(), SearchWritersActivity.class);
        intent.putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeFollowing);
        intent.putExtra("model", profileFragment.profileUser);
        profileFragment.startActivity(intent);
    }
}
