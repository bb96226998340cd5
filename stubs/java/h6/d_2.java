// Stand-in for Google Play In-App Review: the review manager (h6.d_2). With no Play Store, no
// review screen is ever shown: launching the flow completes at once.
package h6;

import android.app.Activity;

public class d_2 {
    public final h_2 a;

    public d_2(h_2 service) {
        this.a = service;
    }

    public k6.k_2<Void> launchReviewFlow(Activity activity, Object reviewInfo) {
        k6.k_2<Void> task = new k6.k_2<>();
        task.setResult(null);
        return task;
    }
}
