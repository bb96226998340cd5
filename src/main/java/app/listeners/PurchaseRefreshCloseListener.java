/*
 * Finishes the purchase refresh screen when the attached view is tapped; nothing is saved first.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.PurchaseRefreshActivity;

public class PurchaseRefreshCloseListener implements View.OnClickListener {
    public final PurchaseRefreshActivity activity;

    public PurchaseRefreshCloseListener(PurchaseRefreshActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
