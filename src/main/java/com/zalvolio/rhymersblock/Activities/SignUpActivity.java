/*
 * Drives a screen that either registers a new account or, when the session is not anonymous, edits
 * the cached user's profile: it prefills the fields, relabels the button and hides the password
 * field. A profile picture comes from a chooser dialog offering the gallery or, on devices with a
 * camera, a new photo. Both paths decode the image with Glide, show it in profileImage, store it
 * in profileBitmap and then hand its URI to the CropImage screen, whose result comes back through
 * onActivityResult and replaces both. Camera and storage permissions are requested one at a time
 * under request code 100, and resultCallback replays the photo click after each grant.
 */
package com.zalvolio.rhymersblock.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.billing.DialogFactory;
import app.billing.ImageUtils;
import app.billing.ResultCallback;
import app.billing.ViewStyler;
import app.listeners.PasscodeGuardActivity;
import app.listeners.SignUpCloseListener;
import app.listeners.SignUpRefreshListener;
import app.listeners.SignUpRetryListener;
import app.listeners.SignUpSubmitListener;
import app.model.ThemeSettings;
import app.model.User;
import app.session.SessionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * Views and state are public fields, so listener objects built with this activity can reach them;
 * every view field is bound in onCreate, and applyTheme and arrangeSubtitleBelowProfile read them,
 * so those methods need onCreate to have run first.
 */
public class SignUpActivity extends PasscodeGuardActivity {

    public ImageView backButton;
    public ImageView cameraButton;
    public CircleImageView profileImage;

    public EditText usernameField;
    public EditText nameField;
    public EditText emailField;
    public EditText passwordField;
    public EditText taglineField;

    public TextView titleText;
    public TextView subtitleText;
    public TextView signUpText;

    public RelativeLayout signUpButton;
    public RelativeLayout dividerLineTop;

    /**
     * Set once in onCreate from the session; true means the screen edits an existing profile
     * rather than creating one.
     */
    public boolean isEditingProfile;
    /**
     * Latest picture chosen for the profile: first the uncropped decode, then the cropped one if
     * cropping succeeds; stays null in edit mode until a new picture is picked, because the
     * existing thumbnail is only shown through Picasso.
     */
    public Bitmap profileBitmap;
    /**
     * These two codes tell onActivityResult whether a result came from the gallery chooser or the
     * camera app.
     */
    public int galleryRequestCode = 1;
    public int cameraRequestCode = 2;
    /**
     * Absolute path of the file the camera writes into; it must survive until the camera result
     * arrives, so it is kept in the saved instance state.
     */
    public String cameraImagePath = null;
    /**
     * Pending retry run by onRequestPermissionsResult after a grant; it is replaced on each new
     * permission request and never cleared.
     */
    public ResultCallback resultCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Gallery branch: only a RESULT_OK pick is processed; otherwise nothing changes.
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK) {

                Uri selectedImage = intent.getData();

                try {
                    // Glide decodes the picked URI off the main thread and delivers the bitmap to
                    // onResourceReady, so the preview update and the crop launch happen only after
                    // decoding finishes.
                    Glide.with(this)
                            .asBitmap()
                            .load(selectedImage)
                            .into(new SimpleTarget<Bitmap>() {
                                // Glide calls this when the target is cleared; with an empty body
                                // the view keeps whatever bitmap was last set.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    profileBitmap = resource;
                                    profileImage.setImageBitmap(resource);

                                    arrangeSubtitleBelowProfile();

                                    arrangeSubtitleBelowProfile();

                                    // The crop screen is started only after the preview is
                                    // showing, so the user sees the uncropped image if cropping is
                                    // cancelled.
                                    CropImage.activity(selectedImage).start(SignUpActivity.this);
                                }
                            });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == cameraRequestCode) {
            // Camera branch: the photo was written to cameraImagePath by the capture intent, so
            // Glide loads that file path instead of an intent URI.
            try {
                Glide.with(this)
                        .asBitmap()
                        .load(cameraImagePath)

                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                profileBitmap = resource;
                                profileImage.setImageBitmap(resource);

                                arrangeSubtitleBelowProfile();

                                arrangeSubtitleBelowProfile();

                                File output = new File(cameraImagePath);
                                // The crop screen needs a content URI rather than a file path; the
                                // authority string must match a FileProvider declared by the app,
                                // or getUriForFile throws IllegalArgumentException. The same
                                // string is used when the capture intent is built.
                                Uri uri = FileProvider.getUriForFile(SignUpActivity.this, "com.zalvolio.rhymersblock.provider", output);

                                CropImage.activity(uri).start(SignUpActivity.this);
                            }
                        });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Separate if rather than else-if: the crop result arrives as its own activity result
        // after either source branch above started the crop screen.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // handle result of CropImageActivity
            CropImage.ActivityResult result = null;
            // The returned intent can be null, in which case result stays null.
            if (intent != null) {
                result = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            }

            if (resultCode == RESULT_OK) {

                // The cropped image is read back from the URI the crop library returns; if reading
                // throws IOException, profileBitmap and the preview keep the uncropped image.
                Uri selectedImage = result.getUri();

                try {
                    Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    profileBitmap = bitmap;
                    profileImage.setImageBitmap(bitmap);

                    arrangeSubtitleBelowProfile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                arrangeSubtitleBelowProfile();
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error shows a short toast; any other result code, such as the user
                // backing out of cropping, leaves the uncropped preview and profileBitmap as they
                // were.
                Exception error = Objects.requireNonNull(result).getError();
                Toast.makeText(this, "Cropping failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Restores the camera file path after the activity is recreated, for example while the
        // camera app was in front, so the camera branch of onActivityResult can still find the
        // photo.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        dividerLineTop = findViewById(R.id.divider_line_top_header);
        titleText = findViewById(R.id.activityTitle);
        subtitleText = findViewById(R.id.subtitle_camera);
        cameraButton = findViewById(R.id.camera_signup);
        backButton = findViewById(R.id.back);
        RelativeLayout headerContainer = findViewById(R.id.header_container);

        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        taglineField = findViewById(R.id.tagline);
        usernameField = findViewById(R.id.username);
        signUpButton = findViewById(R.id.rl_signup);
        signUpText = findViewById(R.id.tv_signup);

        profileImage = findViewById(R.id.iv_profile);

        // Called before the edit-mode setup; onResume calls it again, so changes to ThemeSettings
        // show whenever the screen returns to the foreground.
        applyTheme();


        // Each clickable view gets a listener object holding this activity; what each one does is
        // defined in its own class.
        backButton.setOnClickListener(new SignUpCloseListener(this));
        signUpButton.setOnClickListener(new SignUpSubmitListener(this));
        cameraButton.setOnClickListener(new SignUpRefreshListener(this));
        profileImage.setOnClickListener(new SignUpRetryListener(this));

        isEditingProfile = SessionManager.instance.isNotAnonymous();

        // Edit mode: fields are prefilled from the session's cached user, the button reads Save,
        // the title reads Profile and the password field is removed from layout with GONE.
        if (isEditingProfile) { // editing profile
            User user = SessionManager.instance.getCachedUser();

            usernameField.setText(user.username);
            nameField.setText(user.name);
            emailField.setText(user.email);
            taglineField.setText(user.tagline);

            signUpText.setText("Save");
            titleText.setText("Profile");
            passwordField.setVisibility(View.GONE);

            // The existing picture is read from the current Parse user's thumbnail file; when
            // there is none, the camera button and default subtitle position stay as laid out.
            ParseFile picFile = ParseUser.getCurrentUser().getParseFile("profilePicThumbnail");
            if (picFile != null) {
                Picasso.get().load(picFile.getUrl()).into(profileImage, null);
                arrangeSubtitleBelowProfile();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 is shared by the camera and storage requests in showImageSourceDialog; each
        // request asks for a single permission, so only grantResults[0] is checked. An empty
        // array, as when the request is interrupted, counts as a denial and shows the toast.
        if (requestCode == 100) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The callback replays the take-photo click, which checks the next permission or
                // starts the camera.
                if (resultCallback != null) {
                    resultCallback.onResult(null, null);
                }
            }
            else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        // The status bar color is also reapplied on every resume.
        ViewStyler.getInstance().styleStatusBarColor(this, "D9000000");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    /**
     * Runs whenever a picture is shown: INVISIBLE hides the camera icon but keeps its space, and
     * the subtitle is re-anchored under iv_profile with a 45 pixel top margin, since setMargins
     * takes pixels. Running it again re-adds the same rule and margin, so repeated calls leave the
     * same layout.
     */
    public final void arrangeSubtitleBelowProfile() {
        cameraButton.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_profile);
        layoutParams.setMargins(0, 45, 0, 0);
        subtitleText.setLayoutParams(layoutParams);
    }

    /**
     * Builds and wires the attachment dialog; nothing in this class calls it, so it is started
     * from outside, such as one of the click listeners.
     */
    public void showImageSourceDialog() {

        final Dialog dialog = DialogFactory.createAttachmentDialog(this);

        PackageManager pm = getApplication().getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        RelativeLayout container = dialog.findViewById(R.id.container);
        RelativeLayout rlLibrary = dialog.findViewById(R.id.rl_library);
        RelativeLayout rlTakePhoto = dialog.findViewById(R.id.rl_take_photo);
        RelativeLayout rlGif = dialog.findViewById(R.id.rl_gif);

        TextView tvChooseFRomLibrary = dialog.findViewById(R.id.tv_choose_library);
        TextView tvTakePhoto = dialog.findViewById(R.id.tv_take_photo);
        TextView tvGif = dialog.findViewById(R.id.tv_gif);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        // The take-photo row is offered only when the device reports some camera through
        // FEATURE_CAMERA_ANY.
        if (!hasCamera) {
            rlTakePhoto.setVisibility(View.GONE);
        }
        else {
            rlTakePhoto.setVisibility(View.VISIBLE);
        }

        // A profile photo is never a GIF, so that row is hidden; Cancel only closes the sheet.
        rlGif.setVisibility(View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
                dialog.dismiss();
            }
        });

        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order camera, then storage, then capture, and the dialog stays
                // open while a permission is requested so the retry can click the same row again.
                // Example with both permissions denied: first click requests CAMERA; after the
                // grant the callback re-clicks and requests WRITE_EXTERNAL_STORAGE; after that
                // grant the third click launches the camera.
                if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.CAMERA}, 100);

                    // retry once the permission has been granted
                    resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            rlTakePhoto.callOnClick();
                        }
                    };
                }
                else {
                    if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

                        resultCallback = new ResultCallback() {
                            @Override
                            public void onResult(Object result, Exception error) {
                                rlTakePhoto.callOnClick();
                            }
                        };
                    }
                    else {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can handle the capture intent, nothing is launched but the
                        // dialog is still dismissed.
                        if (takePicture.resolveActivity(getPackageManager()) != null) {

                            File photoFile = null;
                            try {
                                // The path is stored before launching so onActivityResult and
                                // onSaveInstanceState can use it; if creating the file throws,
                                // photoFile stays null and the camera is not started.
                                photoFile = ImageUtils.createImageFile(SignUpActivity.this);
                                cameraImagePath = photoFile.getAbsolutePath();
                            }
                            catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            if (photoFile != null) {

                                Uri photoURI = FileProvider.getUriForFile(SignUpActivity.this, "com.zalvolio.rhymersblock.provider", photoFile);
                                // EXTRA_OUTPUT makes the camera app write the full image to the
                                // shared file URI, which is why the camera branch of
                                // onActivityResult loads cameraImagePath rather than reading the
                                // returned intent.
                                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePicture, cameraRequestCode);
                            }
                        }

                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Reads every color and font from the ThemeSettings singleton on each call, so it reflects the
     * current theme; the action text uses the primary font settings while input fields and the
     * subtitle use the default and secondary ones.
     */
    public void applyTheme() {
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(cameraButton, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().styleTextViewColor(titleText, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().fontStyle, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(subtitleText, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(nameField, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(emailField, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(passwordField, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(usernameField, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(taglineField, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().secondaryFontFamily, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(signUpText, ThemeSettings.getInstance().buttonTextColor, ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().fontStyle, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(dividerLineTop, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().setBackgroundHex(signUpButton, ThemeSettings.getInstance().primaryColor);
    }
}
