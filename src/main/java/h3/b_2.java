package h3;

import android.app.Activity;
import android.util.Log;

import java.util.Date;

import app.billing.InAppReviewPrompter;
import k6.OnCompleteListener;
import k6.k_2;

/**
 * Completes an in-app review request. When the store hands over the review info, the review flow
 * starts and WHEN_LAST_PROMPTED records the time that InAppReviewPrompter counts its 30 days from.
 * A failed request records nothing, so a later call may ask again.
 */
public class b_2 implements OnCompleteListener<Object> {
    public final InAppReviewPrompter prompter;
    public final h6.d_2 manager;
    public final Activity activity;

    public b_2(InAppReviewPrompter prompter, h6.d_2 manager, Activity activity) {
        this.prompter = prompter;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onComplete(k_2<Object> task) {
        if (!task.isSuccessful()) {
            Log.d("InAppReviewPrompter", "Review request failed", task.getException());
            return;
        }
        manager.launchReviewFlow(activity, task.getResult());
        prompter.getPreferences().edit().putLong("WHEN_LAST_PROMPTED", new Date().getTime()).apply();
    }
}
