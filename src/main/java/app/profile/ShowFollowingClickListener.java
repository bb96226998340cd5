/*
 * Click handler that opens SearchWritersActivity in following mode, with the profile fragment's
 * current profile user as the "model" extra, started through the fragment.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class ShowFollowingClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;
    public ShowFollowingClickListener(ProfileFragment frag) { fragment = frag; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SearchWritersActivity.class);
        intent.putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeFollowing);
        intent.putExtra("model", fragment.profileUser);
        fragment.startActivity(intent);
    }
}
