/*
 * These start-up tests run on AppTest's device setup. The first follows the activities launched
 * from a fresh install and checks where each of the four tab fragments sits and that the sign-up
 * gate shows. The second sets the passcode flag first, and the third recreates MainActivity and
 * then switches tabs.
 */
package com.zalvolio.rhymersblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.PasscodeActivity;
import com.zalvolio.rhymersblock.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.profile.BlockFragment;
import app.profile.ProfileFragment;
import app.profile.RhymeListFragment;
import app.profile.SettingsFragment;

public class AppStartTest extends AppTest {

    @Test
    public void freshInstallGoesFromSplashToMainWithTheFourTabsAndTheSignUpGate() throws Exception {
        List<Activity> shown = StartApp.follow(3);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof SplashActivity);
        MainActivity main = (MainActivity) shown.get(1);

        Class<?>[] tabs = {RhymeListFragment.class, BlockFragment.class, ProfileFragment.class, SettingsFragment.class};
        for (int i = 0; i < 4; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(main.tabTags[i]);
            assertTrue(tabs[i].isInstance(fragment));
            // Each tab's fragment view must sit directly in the container whose id has the same
            // index in containerIds as its tag in tabTags.
            assertEquals(main.containerIds[i], ((View) fragment.getView().getParent()).getId());
        }
        // Not signed in: the Profile tab is shown with its gate.
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_gate).getVisibility());
    }

    @Test
    public void withAPasscodeTheStartAsksForIt() throws Exception {
        // The flag is committed to the preferences file before the start is followed, so the
        // second screen is the passcode screen instead of MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0).edit().putBoolean("passcode", true).commit();
        List<Activity> shown = StartApp.follow(2);
        assertTrue(shown.get(1) instanceof PasscodeActivity);
    }

    @Test
    public void aRecreatedMainActivityStillSwitchesTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity main = controller.get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // Settings is the fourth tab, so its index is 3, matching the order checked in the first
        // test.
        assertEquals(3, main.selectedTab);
        // After a recreate, the tab's first recorded fragment must be the same instance that the
        // fragment manager holds under the settings tag.
        assertSame(main.getSupportFragmentManager().findFragmentByTag("settings"), main.tabFragments[3].get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_container).getVisibility());
    }
}
