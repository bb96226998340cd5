/*
 * Raises the purchase quantity in quantityText by one on each tap, reading and writing the count
 * as text; for example, 4 becomes 5.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;

public class PurchaseIncrementListener implements View.OnClickListener {
    public final PurchasePromotionActivity activity;

    public PurchaseIncrementListener(PurchasePromotionActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        // parseInt throws if the text is not an integer.
        int currAmount = Integer.parseInt(activity.quantityText.getText().toString());
        activity.quantityText.setText(String.valueOf(currAmount + 1));
    }
}
