/*
 * Pull-to-refresh handler for the profile screen that calls the adapter's setLoadState with 0 and
 * then refetches the profile user through the fragment.
 */
package app.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ProfileFragment profileFragment;

    public ProfileRefreshListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onRefresh() {
        profileFragment.adapter.setLoadState(0);
        profileFragment.fetchProfileUser();
    }
}
