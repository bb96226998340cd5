/*
 * Base activity that asks for the passcode after the app has been away too long. When the
 * "passcode" preference is on, onPause and onResume both stamp the time under "last_app_resume".
 * onResume reads the previous stamp before writing, so the gap it checks is the time since the
 * last pause or resume.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

import app.base.BaseActivity;

public class PasscodeGuardActivity extends BaseActivity {
    /**
     * Holds whichever subclass instance resumed last; nothing here clears it.
     */
    public static Activity currentActivity;

    @Override
    public void onResume() {
        super.onResume();
        currentActivity = this;
        if (getSharedPreferences("my_prefs", 0).getBoolean("passcode", false)) {
            // -999 marks that no resume or pause has been saved yet.
            long lastAppResume = getSharedPreferences("my_prefs", 0).getLong("last_app_resume", -999);
            //save timestamp when resuming
            SharedPreferences.Editor editor = getSharedPreferences("my_prefs", 0).edit();
            editor.putLong("last_app_resume", System.currentTimeMillis());
            editor.apply();


            // Example: paused at 0 ms and resumed at 660000 ms gives a gap of 660000, above the
            // limit, so PasscodeActivity opens; a 5-minute gap of 300000 does not.
            if (lastAppResume == -999) {
                //no previous resume, don't show
            } else if (System.currentTimeMillis() - lastAppResume > 600000) {// 10 minutes
                // ask for passcode

                Intent passcodeActivity = new Intent(getApplicationContext(), PasscodeActivity.class);
                passcodeActivity.putExtra("activityPurpose", 3);
                passcodeActivity.putExtra("appStart", false);
                startActivity(passcodeActivity);


            }
        } // end if passcode enabled
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the passcode off no stamp is written, so an older stamp stays until the next
        // enabled pause or resume.
        if (getSharedPreferences("my_prefs", 0).getBoolean("passcode", false)) {
            //save timestamp when leaving
            SharedPreferences.Editor editor = getSharedPreferences("my_prefs", 0).edit();
            editor.putLong("last_app_resume", System.currentTimeMillis());
            editor.apply();
        }
    }
}
