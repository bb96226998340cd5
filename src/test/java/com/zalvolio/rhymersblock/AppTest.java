package com.zalvolio.rhymersblock;

import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * Base of the app's tests and of the start command: Robolectric creates the Application from the
 * manifest, and this does the rest of the device's part before each run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpDevice() {
        // A device has an ANDROID_ID; Robolectric's has none until the host sets one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
    }
}
