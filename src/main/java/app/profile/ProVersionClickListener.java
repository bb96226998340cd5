/*
 * Starts ProVersionActivity from the SettingsFragment held in the field named activity, passing no
 * extras.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ProVersionActivity;

public class ProVersionClickListener implements View.OnClickListener
{
    public final SettingsFragment activity;

    public ProVersionClickListener(SettingsFragment fragment)
    {
        activity = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getActivity(), ProVersionActivity.class);
        activity.startActivity(intent);
    }
}
