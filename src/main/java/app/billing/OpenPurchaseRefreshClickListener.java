/*
 * Click handler that starts PurchaseRefreshActivity from the given activity and then dismisses the
 * dialog; the AppState2 argument is accepted but not stored.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;

public class OpenPurchaseRefreshClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public OpenPurchaseRefreshClickListener(AppState2 state, Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PurchaseRefreshActivity.class));
        dialog.dismiss();
    }
}
