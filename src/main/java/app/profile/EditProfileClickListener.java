/*
 * Opens SignUpActivity, with no extras, when the profile fragment's edit control is clicked.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SignUpActivity;

public class EditProfileClickListener implements View.OnClickListener
{
    public final ProfileFragment fragment;

    public EditProfileClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), SignUpActivity.class);
        fragment.startActivity(intent);
    }
}
