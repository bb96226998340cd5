/*
 * Closes the promotion purchase screen by finishing the activity passed in when the listener was
 * built.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;

public class PurchasePromotionCloseListener implements View.OnClickListener {
    public final PurchasePromotionActivity activity;

    public PurchasePromotionCloseListener(PurchasePromotionActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
