package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;

import com.zalvolio.rhymersblock.R;

import app.listeners.PasscodeGuardActivity;
import app.profile.ProfileFragment;

/**
 * One's own profile opened from outside the profile tab (for example from one's own card in a
 * writer list). It hosts a ProfileFragment, which shows its back button only here.
 */
public class CurrentUserProfileActivity extends PasscodeGuardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_user_profile);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile_container, new ProfileFragment())
                    .commit();
        }
    }
}
