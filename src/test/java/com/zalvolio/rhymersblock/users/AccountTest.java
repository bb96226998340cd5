/*
 * Tests the account flows against the Parse backend: sign-up with a photo from the library or the
 * camera through the crop screen, form validation, sign-in after a wrong password, password reset,
 * profile editing and sign-out. Each test starts the app, reaches the sign-up or sign-in screen
 * from the Profile tab, and opens each started activity with `next`. Results of outside screens
 * (picker, camera, cropper) are handed back by hand with receiveResult. The checks read the
 * current ParseUser, a copy fetched again from the server, and SessionManager's cached user.
 */
package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.SignInActivity;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.database.DatabaseHelper;
import app.profile.ProfileFragment;
import app.session.SessionManager;

public class AccountTest extends UsersTest {

    @Test
    public void signUpWithACroppedPhotoSignsInAndTheProfileTabShowsTheAccount() throws Exception {
        MainActivity main = startApp(null);
        ProfileFragment profile = profileTab(main);
        profile.emailButton.performClick();
        SignUpActivity signUp = next(SignUpActivity.class);

        // The photo: from the library, then through the crop screen.
        signUp.cameraButton.performClick();
        // The library choice starts a pick intent, but no picker runs: the test writes a 300x200
        // PNG into the cache and returns its file Uri as the pick result.
        dialog().findViewById(R.id.rl_library).performClick();
        Intent pick = nextIntent();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // clearStarted comes before the result is handed back, so the next lookup finds what that
        // result starts.
        clearStarted();
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Receiving the picked image starts the crop screen and already sets a preview bitmap on
        // the sign-up screen.
        CropImageActivity cropper = next(CropImageActivity.class);
        Bitmap preview = signUp.profileBitmap;
        assertNotNull(preview);
        // This click reports whether a view with the text "Crop" was found and tapped.
        assertTrue(click(cropper.getWindow().getDecorView(), "Crop"));
        // The cropper's own result code and intent go back to sign-up, which replaces the preview
        // with the cropped bitmap, a different object.
        shadowOf(signUp).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped picture replaced the preview.
        assertNotSame(preview, signUp.profileBitmap);

        String username = unique("w");
        // An upper-case name, a mixed-case domain and a trailing space: the server copy must come
        // back trimmed and in lower case.
        signUp.emailField.setText(username.toUpperCase() + "@Example.com ");
        signUp.passwordField.setText("secret");
        signUp.nameField.setText("New Writer");
        signUp.usernameField.setText(username);
        signUp.signUpButton.performClick();
        // Sign-up runs against the server asynchronously, and the screen finishing marks its end.
        await(signUp::isFinishing);

        ParseUser me = ParseUser.getCurrentUser();
        assertEquals(username, me.getUsername());
        // The user is fetched from the server again, so the email and profilePic must have been
        // saved remotely and not only on the device.
        ParseUser stored = ParseQuery.getQuery(ParseUser.class).get(me.getObjectId());
        assertEquals(username + "@example.com", stored.getEmail());
        assertNotNull(stored.getParseFile("profilePic"));
        assertEquals(username, SessionManager.INSTANCE.getCachedUser().username);
        main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        // The Profile tab fills its name asynchronously, so the test polls for the username.
        await(() -> username.contentEquals(profile.nameText.getText()));
        assertEquals(View.VISIBLE, profile.profileContainer.getVisibility());
    }

    @Test
    public void aCameraPhotoIsTakenAfterBothPermissionsAndCroppedFromTheAppsFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declaring the camera feature and an activity that resolves ACTION_IMAGE_CAPTURE lets the
        // take-photo path find a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        profileTab(startApp(null)).emailButton.performClick();
        SignUpActivity signUp = next(SignUpActivity.class);
        signUp.cameraButton.performClick();
        dialog().findViewById(R.id.rl_take_photo).performClick();
        // The screen asks for camera first and storage second, one permission per request. Each
        // permission is granted and its result delivered with request code 100 before the next
        // request is checked.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            assertArrayEquals(new String[]{permission}, shadowOf(signUp).getLastRequestedPermission().requestedPermissions);
            shadowOf(app).grantPermissions(permission);
            signUp.onRequestPermissionsResult(100, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent capture = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // The capture intent only gets a result once the file exists, so the test writes a JPEG to
        // the screen's cameraImagePath. It then returns RESULT_OK with no data, and the screen
        // reads the image from that path.
        try (FileOutputStream out = new FileOutputStream(signUp.cameraImagePath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        clearStarted();
        shadowOf(signUp).receiveResult(capture, Activity.RESULT_OK, null);
        // next asserts that the crop screen was started from the captured file.
        next(CropImageActivity.class);
    }

    @Test
    public void eachEmptyRequiredFieldAndABadUsernameShowTheirErrorAndNothingIsSent() throws Exception {
        profileTab(startApp(null)).emailButton.performClick();
        SignUpActivity signUp = next(SignUpActivity.class);
        // Each row is email, password, name, username and the expected alert, with exactly one
        // input invalid. The underscores make "wr__iter" fail the alphanumeric rule.
        String[][] cases = {
                {"", "secret", "Name", "writer", "You must enter an Email address to continue."},
                {"a@example.com", "", "Name", "writer", "You must enter a password to continue."},
                {"a@example.com", "secret", "", "writer", "Please enter a name to continue."},
                {"a@example.com", "secret", "Name", "", "Please enter a username to continue."},
                {"a@example.com", "secret", "Name", "wr__iter", "Please enter a username between 3-20 alphanumeric characters."},
        };
        for (String[] c : cases) {
            signUp.emailField.setText(c[0]);
            signUp.passwordField.setText(c[1]);
            signUp.nameField.setText(c[2]);
            signUp.usernameField.setText(c[3]);
            signUp.signUpButton.performClick();
            assertEquals(c[4], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // The current user still has no email, so no sign-up reached the server, and the form
        // stays open.
        assertNull(ParseUser.getCurrentUser().getEmail());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void signInWithTheEmailAfterAWrongPasswordShowsTheErrorThenSignsIn() throws Exception {
        ParseUser user = newUser("si");
        MainActivity main = startApp(null);
        profileTab(main).signInButton.performClick();
        SignInActivity signIn = next(SignInActivity.class);

        // The email is typed in upper case, so sign-in must match it regardless of case. The wrong
        // password's server error shows as an alert and the screen stays open.
        signIn.emailInput.setText(user.getEmail().toUpperCase());
        signIn.passwordInput.setText("wrong");
        signIn.signInButtonContainer.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid username/password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(signIn.isFinishing());

        // The right password is "secret-" plus the username, the form used for the users made in
        // these tests.
        signIn.passwordInput.setText("secret-" + user.getUsername());
        signIn.signInButtonContainer.performClick();
        await(signIn::isFinishing);
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        assertEquals(user.getUsername(), SessionManager.INSTANCE.getCachedUser().username);
        // After sign-in, the main screen is on its first tab.
        assertEquals(0, main.selectedTab);
    }

    @Test
    public void forgotPasswordSendsTheResetRequestAndAnEmptyEmailShowsTheError() throws Exception {
        ParseUser user = newUser("fp");
        profileTab(startApp(null)).signInButton.performClick();
        SignInActivity signIn = next(SignInActivity.class);
        // A known email gets the confirmation; an empty email makes the reset request fail and
        // shows the failure message.
        String[][] cases = {
                {user.getEmail(), "You should receive a forgot password email in your inbox shortly."},
                {"", "Unable to reset your password, please try again later."},
        };
        for (String[] c : cases) {
            // Resetting the alert record makes the await below wait for this round's alert and not
            // the previous one.
            ShadowAlertDialog.reset();
            signIn.forgotPasswordLink.performClick();
            Dialog form = dialog();
            ((EditText) form.findViewById(R.id.email)).setText(c[0]);
            // The reset form's send button uses the deleteConfirmation id.
            form.findViewById(R.id.deleteConfirmation).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void editProfileSavesThePrefilledFormAndSignOutDeletesTheLocalDataAndReturnsToTheGate() throws Exception {
        // The tagline is saved on the server before the app starts, so the edit form must prefill
        // it.
        ParseUser user = newUser("ep");
        user.put("tagline", "old line");
        user.save();
        MainActivity main = startApp(user);
        main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        profileTab(main).editProfileContainer.performClick();
        SignUpActivity edit = next(SignUpActivity.class);
        assertEquals(user.getUsername(), edit.usernameField.getText().toString());
        assertEquals(user.getEmail(), edit.emailField.getText().toString());
        assertEquals("old line", edit.taglineField.getText().toString());
        // Edit mode hides the password field.
        assertEquals(View.GONE, edit.passwordField.getVisibility());
        edit.taglineField.setText("new line");
        edit.signUpButton.performClick();
        // Saving updates the cached user asynchronously, and the edit screen stays open
        // afterwards.
        await(() -> "new line".equals(SessionManager.INSTANCE.getCachedUser().tagline));
        assertFalse(edit.isFinishing());
        assertEquals("new line", ParseQuery.getQuery(ParseUser.class).get(user.getObjectId()).getString("tagline"));

        // The extra table lets the check after sign-out show that the local database tables were
        // removed.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("CREATE TABLE signed_in_data (x)");
        main.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
        settingsTab(main).rlSignOut.performClick();
        dialog().findViewById(R.id.deleteConfirmation).performClick();
        // Sign-out leaves an anonymous user as the current user.
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
        try (Cursor tables = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name = ?", new String[]{"signed_in_data"})) {
            assertEquals(0, tables.getCount());
        }
        // The app starts MainActivity again, and it shows its gate container.
        MainActivity restarted = next(MainActivity.class);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.container_gate).getVisibility());
    }
}
