/*
 * Raises the quantity shown in PurchaseRefreshActivity by one per click, with no upper limit.
 */
package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;

public class RefreshIncrementListener implements View.OnClickListener {
    public final PurchaseRefreshActivity activity;

    public RefreshIncrementListener(PurchaseRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int quantity = Integer.parseInt(activity.quantityText.getText().toString());
        // Text that is not an integer makes parseInt throw NumberFormatException, and at
        // Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
        activity.quantityText.setText(String.valueOf(quantity + 1));
    }
}
