/*
 * Shows a group chat's settings screen and lets the user edit what their admin status allows.
 * onCreate reads the Chat from the "conversation" intent extra, wires click and switch listeners,
 * and calls updateViews to fill the switches, participant rows, name row and photo row. onResume
 * reapplies colours and fonts from ThemeSettings each time the screen returns. A picked gallery
 * image (request 1) or a camera capture file (request 2) is decoded by Glide and passed to
 * uploadGroupPhoto. That method uploads an 800-wide JPEG first, then a 200-wide thumbnail from
 * inside the first upload's callback.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

import app.listeners.ChangeChatNameClickListener;
import app.listeners.GroupAdminCloseClickListener;
import app.listeners.GroupAdminSwitchListener;
import app.listeners.GroupConversationInfoListener;
import app.listeners.GroupConversationNotificationsListener;
import app.listeners.GroupConversationShareListener;
import app.listeners.OpenImageClickListener;
import app.listeners.OpenUserProfileClickListener;
import app.listeners.PasscodeGuardActivity;
import app.listeners.PhotoPickerClickListener;
import app.listeners.ProClickListener;

import app.billing.DialogFactory;
import app.billing.ImageUtils;
import app.billing.ProfileImageLoader;
import app.billing.ProgressOverlay;
import app.billing.ResultCallback;
import app.billing.ViewStyler;

import app.model.Chat;
import app.model.ThemeSettings;
import app.model.User;


public class GroupConversationAdminActivity extends PasscodeGuardActivity {

	/**
	 * Passed as both border colour and border width when the photo row is hidden: colour 0 is
	 * fully transparent and width 0 draws no border.
	 */
	public static final int NONE = 0;

	public RelativeLayout container;
	public RelativeLayout headerContainer;
	public TextView changeConversationNameText;
	public RelativeLayout dividerLineTopHeader;
	public LinearLayout participantsContainer;
	public ImageView backButton;
	public RelativeLayout lineSeparator1, lineSeparator2, lineSeparator5;
	public TextView titleOptions;
	public TextView titleParticipants;
	public TextView titleName;
	public TextView chatTitle;

	/**
	 * Deserialized from the "conversation" extra in onCreate. The extra must be present, because
	 * onCreate and updateViews call into it without a null check.
	 */
	public Chat conversation;

	public TextView notificationsEnabledText, readReceiptsText, blockText,
			deleteChatText;
	public RelativeLayout notificationsEnabledContainer, readReceiptsContainer,
			blockContainer, deleteChatContainer, conversationNameContainer,
			groupPictureContainer, addParticipantContainer;
	public SwitchCompat notificationsSwitch, readReceiptsSwitch;

	/**
	 * Records the rows updateViews inflated, so the next call removes only those rows and leaves
	 * any other children of participantsContainer in place.
	 */
	public ArrayList<LinearLayout> participantViews = new ArrayList<>();

	/**
	 * onActivityResult compares against the literals 1 and 2 rather than these fields, so both
	 * must keep the same values.
	 */
	public int galleryRequestCode = 1;
	public int cameraRequestCode = 2;
	/**
	 * Holds the file that request code 2 loads. It is written to the saved state under
	 * "cameraImagePath" and read back in onCreate, so it survives the activity being recreated
	 * while the camera is open.
	 */
	public String cameraImagePath = null;
	public CircleImageView groupImage;
	public TextView addPhotoText;
	public ImageView cameraPlaceholder;
	public TextView conversationNameText;
	public TextView addParticipantText;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch runs only on RESULT_OK, since only then does data carry the picked
		// image's Uri.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = data.getData();
				try {
					// Glide decodes the picked image off the UI thread and hands it back as a
					// Bitmap for uploading.
					Glide.with(this).asBitmap().load(selectedImageUri).into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> p2) {
							uploadGroupPhoto(bitmap);
						}

						@Override
						public void onLoadCleared(Drawable p1) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 2) {
			try {
				Glide.with(this).asBitmap().load(cameraImagePath).into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> p2) {
						uploadGroupPhoto(bitmap);
					}

					@Override
					public void onLoadCleared(Drawable p1) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads back.
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_conversation_admin_info);

		// The path is restored first, before any result for request 2 can be delivered to this new
		// instance.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}

		container = (RelativeLayout) findViewById(R.id.container);
		headerContainer = findViewById(R.id.header_container);
		RelativeLayout sendMessageContainer = findViewById(R.id.send_message_container);
		dividerLineTopHeader = findViewById(R.id.divider_line_top_header);
		backButton = findViewById(R.id.back);
		lineSeparator1 = (RelativeLayout) findViewById(R.id.rl_line_separator_1);
		lineSeparator2 = (RelativeLayout) findViewById(R.id.rl_line_separator_2);
		lineSeparator5 = (RelativeLayout) findViewById(R.id.rl_line_separator_5);

		titleOptions = (TextView) findViewById(R.id.title_options);
		titleParticipants = (TextView) findViewById(R.id.title_participants);
		titleName = (TextView) findViewById(R.id.title_name);

		notificationsEnabledText = (TextView) findViewById(R.id.tv_notifications_enabled);
		readReceiptsText = (TextView) findViewById(R.id.tv_read_receipts);
		blockText = (TextView) findViewById(R.id.tv_block);
		deleteChatText = (TextView) findViewById(R.id.tv_delete_chat);
		addPhotoText = (TextView) findViewById(R.id.add_photo_tv);
		addParticipantText = (TextView) findViewById(R.id.add_participant_tv);

		chatTitle = (TextView) findViewById(R.id.chat_title);

		notificationsEnabledContainer = (RelativeLayout) findViewById(R.id.rl_notifications_enabled);
		readReceiptsContainer = (RelativeLayout) findViewById(R.id.rl_read_receipts);
		participantsContainer = (LinearLayout) findViewById(R.id.ll_participants);
		blockContainer = (RelativeLayout) findViewById(R.id.rl_block);
		deleteChatContainer = (RelativeLayout) findViewById(R.id.rl_delete_chat);
		conversationNameContainer = (RelativeLayout) findViewById(R.id.rl_conversation_name);
		groupPictureContainer = (RelativeLayout) findViewById(R.id.rl_group_picture);
		addParticipantContainer = (RelativeLayout) findViewById(R.id.add_participant_rl);

		notificationsSwitch = (SwitchCompat) findViewById(R.id.switch_notifications);
		readReceiptsSwitch = (SwitchCompat) findViewById(R.id.switch_read_receipts);

		cameraPlaceholder = (ImageView) findViewById(R.id.iv_placeholder_camera);
		groupImage = (CircleImageView) findViewById(R.id.iv_group_conversation);
		addPhotoText = (TextView) findViewById(R.id.add_photo_tv);
		conversationNameText = (TextView) findViewById(R.id.tv_conversation_name);
		changeConversationNameText = (TextView) findViewById(R.id.tv_change_conversation_name);

		// The conversation must be assigned before updateViews, which reads it immediately.
		conversation = (Chat) getIntent().getSerializableExtra("conversation");
		updateViews();

		backButton.setOnClickListener(new GroupAdminCloseClickListener(this));
		// Only admins get a click handler on the name row. For everyone else the row is display
		// only.
		if (conversation.isAdmin()) {
			conversationNameContainer.setOnClickListener(new ChangeChatNameClickListener(this));
		}

		// Admins tap the picture to choose a new photo; other members tap it to view the current
		// one.
		if (conversation.isAdmin()) {
			groupPictureContainer.setOnClickListener(new PhotoPickerClickListener(this, this));
		} else {
			groupPictureContainer.setOnClickListener(new OpenImageClickListener(this, this));
		}
		blockContainer.setOnClickListener(new GroupConversationShareListener(this, this));
		deleteChatContainer.setOnClickListener(new GroupConversationInfoListener(this));

		notificationsSwitch.setOnCheckedChangeListener(new GroupConversationNotificationsListener(this, this));
		readReceiptsSwitch.setOnCheckedChangeListener(new GroupAdminSwitchListener(this, this));
		addParticipantText.setOnClickListener(new ProClickListener(this));

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


		// Request code 100 resumes a pending action. resultCallback runs with two null arguments
		// only when the first permission is granted, and a denial shows a toast instead.
		switch (requestCode) {
			case 100: {
				// resume the pending action once the permission is granted
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (resultCallback != null) {
						resultCallback.onResult(null, null);
					}
				} else {
					Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	/**
	 * The action waiting on permission request 100. If it is null when the grant arrives, nothing
	 * runs.
	 */
	public ResultCallback resultCallback;

	@Override
	public void onResume() {
		super.onResume();

		// Styling is done in onResume rather than onCreate, so changes to ThemeSettings made on
		// another screen appear on return.
		ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().backgroundColor);
		ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);

		ViewStyler.getInstance().setBackgroundHex(dividerLineTopHeader, ThemeSettings.getInstance().accentColor);
		ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().iconColor);

		ViewStyler.getInstance().setBackgroundHex(lineSeparator1, ThemeSettings.getInstance().separatorColor);

		ViewStyler.getInstance().setBackgroundHex(lineSeparator2, ThemeSettings.getInstance().separatorColor);

		ViewStyler.getInstance().setBackgroundHex(lineSeparator5, ThemeSettings.getInstance().separatorColor);

		ViewStyler.getInstance().setBackgroundHex(conversationNameContainer,
				ThemeSettings.getInstance().rowBackgroundColor);
		ViewStyler.getInstance().setBackgroundHex(notificationsEnabledContainer,
				ThemeSettings.getInstance().rowBackgroundColor);
		ViewStyler.getInstance().setBackgroundHex(readReceiptsContainer, ThemeSettings.getInstance().rowBackgroundColor);
		ViewStyler.getInstance().setBackgroundHex(blockContainer, ThemeSettings.getInstance().rowBackgroundColor);
		ViewStyler.getInstance().setBackgroundHex(deleteChatContainer, ThemeSettings.getInstance().rowBackgroundColor);
		ViewStyler.getInstance().setBackgroundHex(addParticipantContainer,
				ThemeSettings.getInstance().rowBackgroundColor);

		ViewStyler.getInstance().styleTextViewColor(titleOptions, ThemeSettings.getInstance().primaryTextColor,
				ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().navigationBarFontSize,
				getApplicationContext());

		ViewStyler.getInstance().styleTextViewColor(titleParticipants, ThemeSettings.getInstance().primaryTextColor,
				ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().navigationBarFontSize,
				getApplicationContext());

		ViewStyler.getInstance().styleTextViewColor(titleName, ThemeSettings.getInstance().primaryTextColor,
				ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().navigationBarFontSize,
				getApplicationContext());

		titleOptions = (TextView) findViewById(R.id.title_options);
		titleParticipants = (TextView) findViewById(R.id.title_participants);

		ViewStyler.getInstance().styleTextViewColor(chatTitle, ThemeSettings.getInstance().titleColor,
				ThemeSettings.getInstance().semiBoldFont, ThemeSettings.getInstance().navigationBarFontSize,
				getApplicationContext());

		ViewStyler.getInstance().styleTextViewColor(notificationsEnabledText,
				ThemeSettings.getInstance().bodyTextColor, ThemeSettings.getInstance().defaultFont,
				ThemeSettings.getInstance().defaultFontSize, getApplicationContext());
		ViewStyler.getInstance().styleTextViewColor(readReceiptsText, ThemeSettings.getInstance().bodyTextColor,
				ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().defaultFontSize,
				getApplicationContext());

		ViewStyler.getInstance().styleTextViewColor(conversationNameText,
				ThemeSettings.getInstance().bodyTextColor, ThemeSettings.getInstance().defaultFont,
				ThemeSettings.getInstance().defaultFontSize, getApplicationContext());
		ViewStyler.getInstance().styleTextViewColor(changeConversationNameText,
				ThemeSettings.getInstance().primaryTextColor, ThemeSettings.getInstance().defaultFont,
				ThemeSettings.getInstance().defaultFontSize, getApplicationContext());

		ViewStyler.getInstance().styleTextViewColor(addParticipantText, ThemeSettings.getInstance().accentColor,
				ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().defaultFontSize,
				getApplicationContext());
		ViewStyler.getInstance().styleTextViewColor(blockText, ThemeSettings.getInstance().accentColor,
				ThemeSettings.getInstance().semiBoldFont, ThemeSettings.getInstance().defaultFontSize,
				getApplicationContext());
		ViewStyler.getInstance().styleTextViewColor(addPhotoText, ThemeSettings.getInstance().bodyTextColor,
				ThemeSettings.getInstance().semiBoldFont, ThemeSettings.getInstance().defaultFontSize,
				getApplicationContext());
		ViewStyler.getInstance().styleTextViewColor(deleteChatText, ThemeSettings.getInstance().accentColor,
				ThemeSettings.getInstance().semiBoldFont, ThemeSettings.getInstance().defaultFontSize,
				getApplicationContext());

			// Colour strings in ThemeSettings are hex digits without the '#', so it is prepended
			// before parsing. SRC_ATOP tints only the thumb's opaque pixels and keeps its shape.
			readReceiptsSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#" + ThemeSettings.getInstance().switchColor),
					PorterDuff.Mode.SRC_ATOP);
			notificationsSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#" + ThemeSettings.getInstance().switchColor),
					PorterDuff.Mode.SRC_ATOP);

		ViewStyler.getInstance().tintImage(cameraPlaceholder, ThemeSettings.getInstance().bodyTextColor);

		ViewStyler.getInstance().styleStatusBar(this);
	}

	/**
	 * Rebuilds every view from conversation and can be called repeatedly, because it clears the
	 * previously inflated participant rows before adding new ones.
	 */
	public void updateViews() {
		notificationsSwitch
				.setChecked(!conversation.notificationsDisabled);
		readReceiptsSwitch
				.setChecked(!conversation.readReceiptsDisabled);

		// reset participants
		for (LinearLayout participantView : participantViews) {
			participantsContainer.removeView(participantView);
		}
		participantViews.clear();

		// Each row is inserted at index 0, so rows appear in reverse order of getActiveMembers:
		// members A, B, C show as C, B, A.
		for (final User participant : conversation
				.getActiveMembers()) {
			LinearLayout container = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.item_participant, null);
			participantsContainer.addView(container, 0);
			participantViews.add(container);

			RelativeLayout participantContainer = (RelativeLayout) container.findViewById(R.id.rl_participant_container);

			ViewStyler.getInstance().setBackgroundHex(participantContainer,
					ThemeSettings.getInstance().rowBackgroundColor);

			TextView userNameText = (TextView) container
					.findViewById(R.id.tv_participant);
			ImageView participantIcon = (ImageView) container.findViewById(R.id.iv_participant);
			LinearLayout lineSeparator = (LinearLayout) container.findViewById(R.id.ll_line_separator);

			ViewStyler.getInstance().styleTextViewColor(userNameText, ThemeSettings.getInstance().bodyTextColor,
					ThemeSettings.getInstance().defaultFont, ThemeSettings.getInstance().defaultFontSize,
					getApplicationContext());

			ViewStyler.getInstance().tintImage(participantIcon,	ThemeSettings.getInstance().accentColor);

			lineSeparator.setBackgroundColor(Color.parseColor("#" + ThemeSettings.getInstance().separatorColor));

			userNameText.setText(participant
					.username);

			// Tapping a row opens that participant's profile.
			OpenUserProfileClickListener clickListener = new OpenUserProfileClickListener(
					this, this, participant);
            container.setOnClickListener(clickListener);

		}
		// The name row shows for admins or when a name exists. An admin with no name sees the
		// prompt text, vertically centred. An admin with a name also sees the change text, and the
		// name loses its centring. A non-admin sees only an existing name. With no name and no
		// admin rights the row is hidden.
		if(conversation.isAdmin() || !TextUtils.isEmpty(conversation.name))
		{
			conversationNameContainer.setVisibility(View.VISIBLE);
			changeConversationNameText.setVisibility(conversation.isAdmin() && !TextUtils.isEmpty(conversation.name)?View.VISIBLE:View.GONE);
			if(changeConversationNameText.getVisibility() == View.VISIBLE)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conversationNameText.getLayoutParams();
				params.removeRule(RelativeLayout.CENTER_VERTICAL);
				conversationNameText.setLayoutParams(params);
			}
			else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conversationNameText.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				conversationNameText.setLayoutParams(params);
			}
			if(TextUtils.isEmpty(conversation.name))
			{
				conversationNameText.setText("Set a name for the chat");
			} else {
				conversationNameText.setText(conversation.name);
			}
		}
		else
		{
			conversationNameContainer.setVisibility(View.GONE);
		}

		// The section title follows the name row, so the header disappears together with it.
		titleName.setVisibility(conversationNameContainer.getVisibility());

		// The photo row shows for admins or when a photo exists. The old bitmap is cleared first
		// so a stale picture is not shown while the thumbnail URL loads. The camera placeholder
		// and add-photo text show only when photoUrl is empty.
		if(conversation.isAdmin() || !TextUtils.isEmpty(conversation.photoUrl))
		{
			groupPictureContainer.setVisibility(View.VISIBLE);

			groupImage.setBorderColor(Color.parseColor("#"+ThemeSettings.getInstance().accentColor));
			groupImage.setBorderWidth(4);
			groupImage.setImageBitmap(null);
			addPhotoText.setVisibility(TextUtils.isEmpty(conversation.photoUrl) ? View.VISIBLE : View.GONE);
			cameraPlaceholder.setVisibility(TextUtils.isEmpty(conversation.photoUrl) ? View.VISIBLE : View.GONE);

			ProfileImageLoader.loadImageInto(conversation.photoThumbnailUrl, groupImage);

		} else {
			groupPictureContainer.setVisibility(View.GONE);
			groupImage.setBorderColor(NONE);
			groupImage.setBorderWidth(NONE);
			groupImage.setImageBitmap(null);
			addPhotoText.setVisibility(View.VISIBLE);
			cameraPlaceholder.setVisibility(View.VISIBLE);
		}

		// Adding participants is offered to admins only.
		addParticipantContainer.setVisibility(conversation.isAdmin() ? View.VISIBLE : View.GONE);

	}

	/**
	 * The full-size upload's callback: GroupPhotoSaveCallback and GroupPhotoUrlSaveCallback read
	 * the screen (owner and activity) and the uploaded full-size file (photo) from it.
	 */
	public abstract static class PhotoUpload implements SaveCallback {
		/**
		 * In the only construction shown, owner and activity receive the same activity instance.
		 */
		public final GroupConversationAdminActivity owner;
		public final ParseFile photo;
		public final GroupConversationAdminActivity activity;

		public PhotoUpload(GroupConversationAdminActivity owner, ParseFile photo, GroupConversationAdminActivity activity) {
			this.owner = owner;
			this.photo = photo;
			this.activity = activity;
		}
	}

	/**
	 * Shows the progress overlay first; every failure path below hides it again. Both server file
	 * names derive from the chat's guid. The temporary cache files use random UUIDs so separate
	 * uploads never overwrite each other's files.
	 */
	public void uploadGroupPhoto(Bitmap bitmap)
	{
		try {
			ProgressOverlay.showOverlayAsync(this);
			String imageName = conversation.guid + "_group_img.jpg";
			final String thumbImageName = conversation.guid + "_group_img_thumb.jpg";

			int imgScalingFactor = 800;
			// The height keeps the source's aspect ratio, truncated to an int. For example, a
			// 1600x1200 bitmap becomes 800 by (800/1600)*1200 = 600 here, and 200 by 150 for the
			// thumbnail.
			Bitmap pictureBitmap = ImageUtils.scaleBitmap(bitmap, imgScalingFactor, (int)(((float)imgScalingFactor/(float)bitmap.getWidth())*bitmap.getHeight()));
			final File file1 = new File(getCacheDir(), UUID.randomUUID().toString() + "_group_img.jpg");
			FileOutputStream out1 = new FileOutputStream(file1);
			// Both images are written as JPEG at quality 100.
			pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);
			out1.close();

			imgScalingFactor = 200;
			Bitmap pictureThumbnailBitmap = ImageUtils.scaleBitmap(bitmap, imgScalingFactor, (int)(((float)imgScalingFactor/(float)bitmap.getWidth())*bitmap.getHeight()));
			final File file2 = new File(getCacheDir(), UUID.randomUUID().toString() + "_group_img_thumb.jpg");
			FileOutputStream out2 = new FileOutputStream(file2);
			pictureThumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out2);
			out2.close();

			// The full-size temp file is read and deleted at once. The thumbnail file is kept
			// until the first upload finishes, because the callback reads it then.
			byte[] bytes1 = Files.readAllBytes(file1.toPath());
			file1.delete();

			final GroupConversationAdminActivity activity = this;

			final ParseFile pictureFile = new ParseFile(imageName, bytes1, "image/jpg");

			// The thumbnail is uploaded only after the full-size file saves without error.
			// GroupPhotoSaveCallback receives this callback, which carries the uploaded full-size
			// file, along with the thumbnail file.
			pictureFile.saveInBackground(new PhotoUpload(this, pictureFile, activity) {
				@Override
				public void done(ParseException e) {
						if(e == null) {
							try {

								byte[] bytes2 = Files.readAllBytes(file2.toPath());
								file2.delete();
								final ParseFile pictureThumbnailFile = new ParseFile(thumbImageName, bytes2, "image/jpg");
								pictureThumbnailFile.saveInBackground(new GroupPhotoSaveCallback(this, pictureThumbnailFile));

							}
							catch (Exception statusCallbackEx) {
								ProgressOverlay.hideOverlayForActivity(activity);
								statusCallbackEx.printStackTrace();
							}
						} else {
							// The full-size upload failed, so the thumbnail will never be sent.
							// Its temp file is deleted, the overlay hidden and an alert shown.
							file2.delete();
							ProgressOverlay.hideOverlayForActivity(activity);
							DialogFactory.createAlertDialog(activity, "Error", "Could not save photo. Please try again later.");
					    }
					}

			});
		} catch (final Exception statusCallbackEx) {
			ProgressOverlay.hideOverlayForActivity(this);
			statusCallbackEx.printStackTrace();
		}
	}
}
