/*
 * Forwards the adapter's load-more event to ProfileFragment's static loadNotes with the stored
 * fragment. The page and item count arguments are not used.
 */
package app.profile;

import app.ui.lists.EndlessScrollAdapter;

public class ProfileAdapterListener implements EndlessScrollAdapter.LoadMoreListener {
    public final ProfileFragment profileFragment;

    public ProfileAdapterListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        ProfileFragment.loadNotes(profileFragment);
    }
}
