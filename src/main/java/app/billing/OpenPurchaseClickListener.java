/*
 * Click handler that dismisses the dialog and then opens the purchase promotion screen from the
 * given activity; the AppState argument is not kept.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchasePromotionActivity;

public class OpenPurchaseClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Activity activity;

    public OpenPurchaseClickListener(AppState pieceHolder, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent purchaseActivity = new Intent(this.activity, PurchasePromotionActivity.class);
        this.activity.startActivity(purchaseActivity);
    }
}
