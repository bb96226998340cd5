/*
 * Reacts to soft keyboard visibility changes for the rhyme list fragment by hiding or restoring
 * the fragment's surrounding chrome.
 */
package app.profile;

import android.os.Handler;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;

public class KeyboardStateCallback implements AddNewRhymeActivity.KeyboardVisibilityListener {
    public final RhymeListFragment host;
    public KeyboardStateCallback (RhymeListFragment host) {
        this.host = host;
    }
    @Override
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if (keyboardVisible) {
            host.settingsContainer.setVisibility(View.GONE);
            // The settings container hides at once, but the cloud container and bottom navigation
            // hide only 250 ms later, from a posted Runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.cloudContainer.setVisibility(View.GONE);
                    host.bottomNav.setVisibility(View.GONE);
                }
            }, 250);
        } else {
            // On close, waits 100 ms, then restores cloud visibility through the host, shows
            // settings again and has the main activity recompute its layout margins.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.updateCloudVisibility();
                    host.settingsContainer.setVisibility(View.VISIBLE);
                    MainActivity.instance.updateLayoutMargins();
                }
            }, 100);
        }
    }
}
