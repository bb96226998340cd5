/*
 * Click handler that shows a new ProfileFragment with index 2 through the host's activity. The
 * activity must implement FragmentSelectionListener, or the cast fails.
 */
package app.profile;

import android.view.View;

import app.billing.FragmentSelectionListener;

public class NavigateToProfileClickListener implements View.OnClickListener {
    public final RhymeListFragment host;

    public NavigateToProfileClickListener (RhymeListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment fNew = new ProfileFragment();
        ((FragmentSelectionListener) host.getActivity()).showFragment(2, fNew);
    }
}
