/*
 * Drives the passcode screen through its enable, change, turn-off and unlock flows. Each test
 * opens the screen with a purpose number and an app-start flag, then types digits into whichever
 * of the four fields has the focus, as a keyboard would. Results are read from the titles, the
 * latest toast, whether the screen is finishing, and the "passcode" flag and "passcode_password"
 * string in the preferences. The lock test also runs the main screen with a stored last-resume
 * time to see whether it starts the lock screen.
 */
package com.zalvolio.rhymersblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.PasscodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasscodeTest extends CoreTest {

    @Test
    public void enablingAPasscodeTakesItTwiceDigitByDigit() {
        // Purpose 0 with the app-start flag is the enabling flow, titled "Enable Passcode".
        PasscodeActivity screen = open(0, true);
        assertEquals("Enable Passcode", screen.titleView.getText().toString());
        // One digit moves the focus on to the second field, and a delete key there moves it back
        // to the first.
        type(screen, "1");
        assertSame(screen.digit2Field, focused(screen));
        screen.digit2Field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertSame(screen.digit1Field, focused(screen));
        // Empties the first field so that the next four digits start from a blank first field.
        screen.digit1Field.setText("");
        type(screen, "1234");
        assertEquals("Re-enter your passcode", screen.passcodeTitleView.getText().toString());
        // A mismatched confirmation only shows a toast. Nothing is saved and the screen stays on
        // the confirmation step, so the next four digits complete it.
        type(screen, "1235");
        assertEquals("Passwords must match", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("passcode", false));
        type(screen, "1234");
        assertTrue(screen.isFinishing());
        assertTrue(prefs().getBoolean("passcode", false));
        assertEquals("1234", prefs().getString("passcode_password", null));
    }

    @Test
    public void theLockScreenAsksAfterTenMinutesAwayAndOpensOnlyWithThePasscode() {
        // Nine minutes since the last resume is still inside the window, so the main screen starts
        // nothing. Eleven minutes, set below, makes it start the lock screen.
        prefs().edit().putBoolean("passcode", true).putString("passcode_password", "4321")
                .putLong("last_app_resume", System.currentTimeMillis() - 9 * 60000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prefs().edit().putLong("last_app_resume", System.currentTimeMillis() - 11 * 60000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen is built from the intent the main screen sent.
        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class, lock).setup().get();
        assertEquals("Enter Passcode", screen.titleView.getText().toString());
        type(screen, "1234");
        assertEquals("Incorrect Password Entered", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the screen open, so the user can try again.
        assertFalse(screen.isFinishing());
        type(screen, "4321");
        assertTrue(screen.isFinishing());
        // Back from a resume: no new main screen. At the app's start: the main screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Opened with purpose 3 and the app-start flag, a correct code starts the main screen
        // instead of just closing.
        screen = open(3, true);
        type(screen, "4321");
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningOffOrChangingThePasscodeNeedsTheOldOne() {
        prefs().edit().putBoolean("passcode", true).putString("passcode_password", "1111").commit();
        PasscodeActivity screen = open(2, false);
        // A wrong old code gives the same "Passwords must match" toast as a mismatched
        // confirmation.
        type(screen, "2222");
        assertEquals("Passwords must match", ShadowToast.getTextOfLatestToast());
        type(screen, "1111");
        assertEquals("Enter your new passcode", screen.passcodeTitleView.getText().toString());
        type(screen, "2222");
        // The new code and its confirmation differ, so the stored code stays 1111 until a matching
        // 2222 follows.
        type(screen, "2223");
        assertEquals("1111", prefs().getString("passcode_password", null));
        type(screen, "2222");
        assertTrue(screen.isFinishing());
        assertEquals("2222", prefs().getString("passcode_password", null));

        // The stored code is now 2222, so 1111 is refused and the passcode stays on. Typing 2222
        // then turns it off and removes the stored code.
        screen = open(1, false);
        type(screen, "1111");
        assertTrue(prefs().getBoolean("passcode", false));
        type(screen, "2222");
        assertTrue(screen.isFinishing());
        assertFalse(prefs().getBoolean("passcode", true));
        assertFalse(prefs().contains("passcode_password"));
    }

    /**
     * The screen reads the purpose and appStart extras. setup runs it through create, start and
     * resume before the test types anything.
     */
    private static PasscodeActivity open(int purpose, boolean appStart) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class)
                .putExtra("activityPurpose", purpose).putExtra("appStart", appStart);
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    /** Types each digit into the field that has the focus, as a keyboard does. */
    private static void type(PasscodeActivity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each setText stands for one key press. The screen is expected to move the focus, so
            // the next digit lands in the next field.
            focused(screen).setText(String.valueOf(digit));
        }
    }

    private static EditText focused(PasscodeActivity screen) {
        for (EditText field : new EditText[] {screen.digit1Field, screen.digit2Field, screen.digit3Field, screen.digit4Field}) {
            if (field.isFocused()) {
                return field;
            }
        }
        // Fails the test at once with a clear message instead of handing a null field to the
        // caller.
        throw new AssertionError("no digit has the focus");
    }
}
