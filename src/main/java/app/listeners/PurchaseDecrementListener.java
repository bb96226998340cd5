/*
 * Lowers the purchase quantity in quantityText by one on each tap, stopping at 1: 3 becomes 2, 2
 * becomes 1, and 1 stays 1.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;

public class PurchaseDecrementListener implements View.OnClickListener {
    public final PurchasePromotionActivity activity;

    public PurchaseDecrementListener(PurchasePromotionActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        // parseInt throws NumberFormatException unless the text is an integer.
        int currAmount = Integer.parseInt(activity.quantityText.getText().toString());
        if( currAmount == 1 ) {
            return;
        }
        activity.quantityText.setText(String.valueOf(currAmount - 1));
    }
}
