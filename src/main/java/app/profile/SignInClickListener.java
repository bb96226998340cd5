/*
 * Starts SignInActivity from the profile fragment on click, passing no extras.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignInActivity;

public class SignInClickListener implements View.OnClickListener
{
    public final ProfileFragment fragment;

    public SignInClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), SignInActivity.class);
        fragment.startActivity(intent);
    }
}
