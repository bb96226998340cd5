package app.listeners;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.billing.ResultCallback;

/**
 * Ends the editor's promote flow: the lock icon is refreshed, since promoting makes a note public.
 */
public class AddNewRhymePromotionCallback implements ResultCallback {

    private final AddNewRhymeActivity activity;

    public AddNewRhymePromotionCallback(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, Exception e) {
        activity.updateLockIcon();
    }
}
