/*
 * Asks the host activity, cast to FragmentSelectionListener, to show a new ProfileFragment under
 * index 2; a host that does not implement that interface makes the cast throw.
 */
package app.profile;

import android.view.View;

import app.billing.FragmentSelectionListener;

public class OpenGateClickListener implements View.OnClickListener
{
    public final BlockFragment fragment;

    public OpenGateClickListener(BlockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        ProfileFragment fragment = new ProfileFragment();
        ((FragmentSelectionListener) this.fragment.getActivity()).showFragment(2, fragment);
    }
}
