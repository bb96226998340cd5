/*
 * Lowers the quantity shown in PurchaseRefreshActivity by one per click, stopping at 1.
 */
package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;

public class RefreshDecrementListener implements View.OnClickListener {
    public final PurchaseRefreshActivity activity;

    public RefreshDecrementListener(PurchaseRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The label must hold an integer or parseInt throws NumberFormatException. Example: "3"
        // becomes "2", then "1", which then stays at "1".
        int quantity = Integer.parseInt(activity.quantityText.getText().toString());
        if (quantity == 1) {
            return;
        }
        activity.quantityText.setText(String.valueOf(quantity - 1));
    }
}
