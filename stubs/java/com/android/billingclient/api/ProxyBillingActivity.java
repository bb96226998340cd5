// Stand-in for Google Play Billing: the activity that shows the Play Store's purchase screen.
// There is no Play Store here, so it closes at once without a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
