/*
 * Starts PurchasePromotionActivity from the SettingsFragment held in the field named activity,
 * passing no extras.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;

public class PurchasePromotionClickListener implements View.OnClickListener
{
    public final SettingsFragment activity;

    public PurchasePromotionClickListener(SettingsFragment fragment)
    {
        activity = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getActivity(), PurchasePromotionActivity.class);
        activity.startActivity(intent);
    }

}
