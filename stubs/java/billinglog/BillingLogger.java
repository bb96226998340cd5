// Stand-in for Google Play Billing: its log and the reading of a service answer (BillingLogger).
package billinglog;

import android.os.Bundle;
import android.util.Log;

public class BillingLogger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /** A missing bundle or code is an error (6). */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null || bundle.get("RESPONSE_CODE") == null) {
            return 6;
        }
        return ((Number) bundle.get("RESPONSE_CODE")).intValue();
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        return bundle == null || bundle.getString("DEBUG_MESSAGE") == null ? "" : bundle.getString("DEBUG_MESSAGE");
    }
}
