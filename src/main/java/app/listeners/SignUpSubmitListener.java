package app.listeners;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.SignUpActivity;
import app.billing.DialogFactory;
import app.billing.ImageUtils;
import app.billing.ProgressOverlay;
import app.text.CommentTextFormatter;
import app.util.ParseUtils;

import java.io.ByteArrayOutputStream;

/**
 * Validates the sign-up or edit-profile form, then either signs up a new user or saves the edited
 * one.
 */
public class SignUpSubmitListener implements View.OnClickListener {
    public final SignUpActivity activity;

    public SignUpSubmitListener(SignUpActivity activityRef){
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        boolean shouldSignUp = true;
        // Checks stop at the first failure, so only one alert shows. A password is required only
        // when not editing.
        if(EditTextChecks.isEmpty(activity.emailField))
        {
            shouldSignUp = false;
            DialogFactory.createAlertDialog(activity, "Error", "You must enter an Email address to continue.");
        }
        else if( !activity.isEditingProfile && EditTextChecks.isEmpty(activity.passwordField) )
        {
            shouldSignUp = false;
            DialogFactory.createAlertDialog(activity, "Error", "You must enter a password to continue.");
        }
        else if(EditTextChecks.isEmpty(activity.nameField))
        {
            shouldSignUp = false;
            DialogFactory.createAlertDialog(activity, "Error", "Please enter a name to continue.");
        }
        else if(EditTextChecks.isEmpty(activity.usernameField))
        {
            shouldSignUp = false;
            DialogFactory.createAlertDialog(activity, "Error", "Please enter a username to continue.");
        } else {
            String username = activity.usernameField.getText().toString();
            // Allows 3–20 letters, digits, '.' or '_', not starting or ending with '.' or '_',
            // with no two of those adjacent. "a_b.c" passes; "_abc", "ab__c" and "ab" fail. The
            // text is checked before trimming, so surrounding spaces fail here.
            if( !username.matches("^(?=.{3,20}$)(?![_.])(?!.*[_.]{2})[a-zA-Z0-9._]+(?<![_.])$") ) {
                shouldSignUp = false;
                DialogFactory.createAlertDialog(activity, "Error", "Please enter a username between 3-20 alphanumeric characters.");
            }
        }

        if( shouldSignUp )
        {
            // Attempt to save the user
            ParseUser newUser = ParseUser.getCurrentUser();
            // The email is trimmed and lower-cased. The username is only trimmed, and
            // normalizedUsername gets that same text with its case kept.
            newUser.setEmail(activity.emailField.getText().toString().trim().toLowerCase());
            newUser.setUsername(activity.usernameField.getText().toString().trim());
            ParseUtils.putField(newUser, "normalizedUsername", activity.usernameField.getText().toString().trim());
            // The password is set only for new sign-ups; an edit leaves the existing one
            // untouched.
            if( !activity.isEditingProfile ) {
                newUser.setPassword(activity.passwordField.getText().toString().trim());
            }
            ParseUtils.putField(newUser, "name", CommentTextFormatter.format(activity.nameField.getText().toString().trim()));
            ParseUtils.putField(newUser, "tagline", CommentTextFormatter.format(activity.taglineField.getText().toString().trim()));
            if( activity.profileBitmap != null ) {
                Bitmap scaledBitmap;
                // scale the image down before uploading
                Log.d("saved_image", "current image -> height: " + activity.profileBitmap.getHeight() + "width: " + activity.profileBitmap.getWidth());
                // The longer side is targeted at 800 with the aspect ratio kept. For 1600×1200,
                // ratio 1.333 gives 800 and 600; for 1200×1600 it gives 600 and 800. Smaller
                // images also get an 800 target.
                if( activity.profileBitmap.getWidth() >= activity.profileBitmap.getHeight() ) {
                    float ratio = (float) activity.profileBitmap.getWidth() / (float) activity.profileBitmap.getHeight();
                    float width = 800.0F / ratio;
                    scaledBitmap = ImageUtils.scaleBitmap(activity.profileBitmap, 800,
                            (int) width);
                } else {
                    float ratio = (float) activity.profileBitmap.getHeight() / (float) activity.profileBitmap.getWidth();
                    float height = 800.0F / ratio;
                    scaledBitmap = ImageUtils.scaleBitmap(activity.profileBitmap, (int) height,
                            800);
                }
                // get byte array
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 100. The bytes are uploaded as profile.jpg in profilePic.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                ParseFile imageFile = new ParseFile("profile.jpg", byteArray, "jpg");
                newUser.put("profilePic", imageFile);
            }
            // progress dialog
            ProgressOverlay.showOverlayAsync(activity);
            // Editing saves the existing user. A new user goes through signUpInBackground, which
            // uses the password set above.
            if( activity.isEditingProfile )
            {
                newUser.saveInBackground(new SignUpSaveListener(activity, activity));
            }
            else
            {
                newUser.signUpInBackground(new SignUpDoneCallback(activity, activity));
            }
        }
    }
}
