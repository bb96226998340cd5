/*
 * Opens the attachment sheet for choosing a group conversation's photo, offering the gallery or,
 * on devices with a camera, a new photo. Results return to GroupConversationAdminActivity through
 * startActivityForResult, using its galleryRequestCode or cameraRequestCode. For the camera, the
 * target file path is stored first in cameraImagePath. When a permission is missing, the
 * take-photo handler requests it and leaves a resultCallback on the activity that clicks the row
 * again, so the checks repeat once a result is reported. Rows and labels are coloured from
 * ThemeSettings, and the GIF row is hidden.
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

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.R;

import java.io.File;
import java.io.IOException;

import app.billing.DialogFactory;
import app.billing.ImageUtils;
import app.billing.ResultCallback;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class PhotoPickerClickListener implements View.OnClickListener {
    public final GroupConversationAdminActivity groupAdminActivity;
    public final Activity activity;

    public PhotoPickerClickListener(GroupConversationAdminActivity activity, Activity parentActivity) {
        groupAdminActivity = activity;
        this.activity = parentActivity;
    }

    @Override
    public void onClick(View view) {
        final Dialog d = DialogFactory.createAttachmentDialog(groupAdminActivity);

        PackageManager pm = groupAdminActivity.getApplication().getPackageManager();



        RelativeLayout b = d.findViewById(R.id.container);
        RelativeLayout gl = d.findViewById(R.id.rl_library);
        RelativeLayout tp = d.findViewById(R.id.rl_take_photo);
        RelativeLayout gh = d.findViewById(R.id.rl_gif);


        TextView title = (TextView)d.findViewById(R.id.tv_choose_library);
        TextView desc = (TextView)d.findViewById(R.id.tv_take_photo);
        TextView ok = (TextView)d.findViewById(R.id.tv_gif);
        TextView cancel = (TextView)d.findViewById(R.id.tv_cancel);

        // "android.hardware.camera.any" matches a camera facing any direction or an external one,
        // so a device with only a front camera still gets the take-photo row.
        if (!pm.hasSystemFeature("android.hardware.camera.any")) {
            // no camera on this device
            tp.setVisibility(View.GONE);

        }
        else {
            tp.setVisibility(View.VISIBLE);
        }

        gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                groupAdminActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), groupAdminActivity.galleryRequestCode);

                d.dismiss();
            }
        });

        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for permissions
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                            100);
                    // Result handler
                    groupAdminActivity.resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(@Nullable Object result, @Nullable Exception exception) {
                            // Clicking the row again repeats both checks, so once camera access is
                            // granted the storage request follows on the next pass.
                            tp.callOnClick();
                        }
                    };
                }
                else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                    // Result handler
                    groupAdminActivity.resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(@Nullable Object result, @Nullable Exception exception) {
                            tp.callOnClick();
                        }
                    };
                }
                else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // resolveActivity returns null when no installed app handles image capture;
                    // then nothing launches, but the sheet is still dismissed.
                    if (intent.resolveActivity(groupAdminActivity.getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // If createImageFile throws IOException, the trace is printed,
                            // photoFile stays null and the camera is not started.
                            photoFile = ImageUtils.createImageFile(activity);
                            groupAdminActivity.cameraImagePath = photoFile.getAbsolutePath();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The authority must match a FileProvider declared in the app
                            // manifest, or getUriForFile throws IllegalArgumentException. The
                            // content URI lets the camera app write into the file.
                            Uri photoURI = FileProvider.getUriForFile(activity,
                                    "com.zalvolio.rhymersblock.provider",
                                    photoFile);


                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            groupAdminActivity.startActivityForResult(intent, groupAdminActivity.cameraRequestCode);
                        }
                    }
                    d.dismiss();
                }
            }
        });

        // Only the take-photo label uses the accent colour; the others use the plain text colour,
        // all at the large text size.
        ViewStyler.getInstance().styleTextViewColor(title, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(desc, ThemeSettings.getInstance().accentTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(ok, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(cancel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(b, ThemeSettings.getInstance().backgroundColor);

        // Each row's GradientDrawable background is recoloured to the theme's cell colour,
        // including the GIF row, which is then hidden.
        GradientDrawable dr = (GradientDrawable)gl.getBackground();
        dr.setColor(Color.parseColor("#" + ThemeSettings.getInstance().cellColor));

        GradientDrawable gr = (GradientDrawable)tp.getBackground();
        gr.setColor(Color.parseColor("#" + ThemeSettings.getInstance().cellColor));

        GradientDrawable hr = (GradientDrawable)gh.getBackground();
        hr.setColor(Color.parseColor("#" + ThemeSettings.getInstance().cellColor));

        gh.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }
}
