/*
 * Opens a themed attachment dialog from the chat screen and wires its options: pick an image from
 * the device library, or take a camera photo that is written to a new file exposed through a
 * FileProvider URI. Both options launch an activity for result on the chat activity, using request
 * codes held there, so their results are delivered to the chat activity. The camera option checks
 * the camera permission and then the storage permission. When one is missing, it requests it and
 * stores a callback on the chat activity that re-clicks the option when invoked.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;
import com.zalvolio.rhymersblock.R;

import java.io.File;
import java.io.IOException;

import app.billing.DialogFactory;
import app.billing.ImageUtils;
import app.billing.ResultCallback;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class AttachmentPickerClickListener implements View.OnClickListener {

    /**
     * Chat screen that launches both pickers, supplies their request codes, and stores the photo
     * path and the pending permission callback.
     */
    private final SingleChatActivity chatActivity;
    /**
     * Activity used for permission checks and requests, for creating the photo file, and for
     * building the FileProvider URI.
     */
    private final Activity activity;

    public AttachmentPickerClickListener(SingleChatActivity chatActivity, Activity activity) {
        this.chatActivity = chatActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog
        final Dialog dialog = DialogFactory.createAttachmentDialog(chatActivity);
        PackageManager packageManager = chatActivity.getApplication().getPackageManager();
        final RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.container);
        final RelativeLayout libraryLayout = (RelativeLayout) dialog.findViewById(R.id.rl_library);
        final RelativeLayout takePhotoLayout = (RelativeLayout) dialog.findViewById(R.id.rl_take_photo);
        RelativeLayout gifLayout = (RelativeLayout) dialog.findViewById(R.id.rl_gif);

        TextView tv_library =(TextView) dialog.findViewById(R.id.tv_choose_library);
        TextView tv_takephoto =(TextView) dialog.findViewById(R.id.tv_take_photo);
        TextView tv_gif =(TextView) dialog.findViewById(R.id.tv_gif);
        TextView tv_cancel =(TextView) dialog.findViewById(R.id.tv_cancel);

        // FEATURE_CAMERA_ANY is true for a front or a back camera. With neither, the camera row is
        // hidden so it can't be tapped.
        final boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        // Show the take photo option only when a camera is present
        if (!hasCamera){
            takePhotoLayout.setVisibility(View.GONE);
        } else
            takePhotoLayout.setVisibility(View.VISIBLE);

        // Library choosing intent
        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any app that offers images
                // answer, and the chooser shows that list under the given title.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image is delivered to the chat activity under its pendingRequestCode.
                chatActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), chatActivity.pendingRequestCode);
                dialog.dismiss();
            }
        });

        // Take a photo intent
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is checked before storage permission. Each missing permission
                // is requested on its own with request code 100, and the click ends there without
                // dismissing the dialog.
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, 100);
                    // When invoked, this callback re-runs the whole click handler, so both checks
                    // repeat and a still-missing permission is requested again.
                    chatActivity.resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            takePhotoLayout.callOnClick();
                        }
                    };
                    return;
                }
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    chatActivity.resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(Object result, Exception error) {
                            takePhotoLayout.callOnClick();
                        }
                    };
                    return;
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture. In
                // that case nothing is launched, but the dialog still closes below.
                if (takePictureIntent.resolveActivity(chatActivity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // The path is stored before the camera runs. With EXTRA_OUTPUT, the camera
                        // writes the full image to this file instead of returning it in the
                        // result.
                        photoFile = ImageUtils.createImageFile(activity);
                        chatActivity.photoPath = photoFile.getAbsolutePath();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Another app can't write to a raw file path of this app, so the file is
                        // shared as a content URI under this provider authority. The authority
                        // must match a FileProvider declared in the manifest.
                        Uri photoURI = FileProvider.getUriForFile(activity, "com.zalvolio.rhymersblock.provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        chatActivity.startActivityForResult(takePictureIntent, chatActivity.cameraRequestCode);
                    }
                }
                // Reached whether or not the camera was launched.
                dialog.dismiss();
            }
        });

        // Each text row is colored from the shared theme. The take-photo row uses the icon text
        // color, while the others use the plain text color.
        ViewStyler.getInstance().styleTextViewColor(tv_library, ThemeSettings.getInstance().getText(),ThemeSettings.getInstance().getOther(), ThemeSettings.getInstance().getSub()
                , chatActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_takephoto, ThemeSettings.getInstance().getText_icon(),ThemeSettings.getInstance().getOther(), ThemeSettings.getInstance().getSub()
                , chatActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_gif, ThemeSettings.getInstance().getText(),ThemeSettings.getInstance().getOther(), ThemeSettings.getInstance().getSub()
                , chatActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_cancel, ThemeSettings.getInstance().getText(),ThemeSettings.getInstance().getOther(), ThemeSettings.getInstance().getSub()
                , chatActivity.getApplicationContext());

        // The container takes the theme background. The three option rows below must have
        // GradientDrawable backgrounds or their casts fail; they are filled with the theme surface
        // color, with '#' prepended because theme values are stored as bare hex.
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().getBack());
        ((GradientDrawable) libraryLayout.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.getInstance().getSurface_base()));
        ((GradientDrawable) takePhotoLayout.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.getInstance().getSurface_base()));
        ((GradientDrawable) gifLayout.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.getInstance().getSurface_base()));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
