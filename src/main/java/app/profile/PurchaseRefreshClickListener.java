/*
 * Starts PurchaseRefreshActivity from the SettingsFragment held in the field named activity,
 * passing no extras.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;

public class PurchaseRefreshClickListener implements View.OnClickListener
{
    public final SettingsFragment activity;

    public PurchaseRefreshClickListener(SettingsFragment fragment)
    {
        activity = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getActivity(), PurchaseRefreshActivity.class);
        activity.startActivity(intent);
    }
}
