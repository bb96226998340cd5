/*
 * Opens SearchWritersActivity in followers mode, with the profile fragment's current user as the
 * "model" extra. It builds the same intent that ShowFollowersClickListener builds.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class ShowFollowersSearchClickListener implements View.OnClickListener {
    public final ProfileFragment profileFragment;
    public ShowFollowersSearchClickListener (ProfileFragment frag) { profileFragment = frag; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(profileFragment.getActivity(), SearchWritersActivity.class);
        intent.putExtra("mode",
                SearchWritersActivity.SearchWritersMode.SearchWritersModeFollowers);
        intent.putExtra("model", profileFragment.profileUser);
        profileFragment.startActivity(intent);
    }
}
