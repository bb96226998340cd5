/*
 * A parameter map built from the shared AppState2: the note's objectId, the promoted flag as
 * "usingWeekly", and the device's Android ID as "deviceIdentifier".
 */
package app.billing;

import android.provider.Settings;

import com.zalvolio.rhymersblock.Global.RBApplication;

import java.util.HashMap;

public class RefreshParams extends HashMap<String, Object> {
        public RefreshParams(AppState2 refreshState) {
            super();
            this.put("noteId", refreshState.profile.objectId);
            this.put("usingWeekly", refreshState.promoted);
            String androidId = Settings.Secure.getString(RBApplication.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The key is left out entirely when no Android ID is available.
            if (androidId != null) {
                this.put("deviceIdentifier", androidId);
            }
        }
}
