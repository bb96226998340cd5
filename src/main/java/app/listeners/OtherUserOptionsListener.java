/*
 * Builds the tools dialog for another user's profile and wires up its four actions: block through
 * a confirmation dialog, copy the profile link, send a message, and cancel. Each action first
 * dismisses the tools dialog. All labels and row backgrounds are themed from ThemeSettings with
 * the alternate font family before any listener is attached, and the block confirmation reuses the
 * factory's logout dialog with new texts.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.R;
import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class OtherUserOptionsListener implements View.OnClickListener {
    public final OtherUserActivity userActivity;

    public final Activity activity;

    public OtherUserOptionsListener(OtherUserActivity activityRef, Activity a) {
        userActivity = activityRef;
        activity = a;
    }

    @Override
    public void onClick(final View v) {
        // DialogFactory supplies the dialog with its content already set, so every findViewById
        // below relies on that layout's ids.
        final Dialog dialog = DialogFactory.createProfileToolsDialog(userActivity);
        final TextView optionsText = dialog.findViewById(R.id.tv_options);
        final TextView copyLinkText = dialog.findViewById(R.id.tv_copyLink);
        final TextView cancelText = dialog.findViewById(R.id.tv_cancel);
        final RelativeLayout container = dialog.findViewById(R.id.container);
        // send message button
        final TextView sendMessageText = dialog.findViewById(R.id.tv_send_message);
        final TextView blockUserText = dialog.findViewById(R.id.tv_block_user);

        final RelativeLayout sendMessageLayout = dialog.findViewById(R.id.rl_send_message);
        final RelativeLayout blockUserLayout = dialog.findViewById(R.id.rl_block_user);
        // The send-message and block rows are made visible explicitly, whatever visibility the
        // dialog layout gives them.
        blockUserLayout.setVisibility(View.VISIBLE);
        sendMessageLayout.setVisibility(View.VISIBLE);

        final RelativeLayout copyLinkLayout = dialog.findViewById(R.id.rl_copy_link);
        // set options theme settings
        ViewStyler.getInstance().styleTextViewColor(optionsText, ThemeSettings.getTheme().textColor,
                ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        // The prompt and cancel labels use textColor, while the three action labels use
        // subtextColor.
        ViewStyler.getInstance().styleTextViewColor(copyLinkText, ThemeSettings.getTheme().subtextColor,
                ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(sendMessageText, ThemeSettings.getTheme().subtextColor,
                ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(blockUserText, ThemeSettings.getTheme().subtextColor,
                ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(cancelText, ThemeSettings.getTheme().textColor,
                ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getTheme().backgroundColor);

        // Each row background is cast to GradientDrawable, so the layout must give these rows that
        // drawable type. Each one is filled with the accent colour parsed from '#' plus accentHex.
        GradientDrawable copyLinkBackground = (GradientDrawable) copyLinkLayout.getBackground();
        copyLinkBackground.setColor(Color.parseColor("#" + ThemeSettings.getTheme().accentHex));

        GradientDrawable sendMessageBackground = (GradientDrawable) sendMessageLayout.getBackground();
        sendMessageBackground.setColor(Color.parseColor("#" + ThemeSettings.getTheme().accentHex));

        GradientDrawable blockUserBackground = (GradientDrawable) blockUserLayout.getBackground();
        blockUserBackground.setColor(Color.parseColor("#" + ThemeSettings.getTheme().accentHex));

        //
        // define listeners for options
        //

        blockUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tools dialog closes first, and then a confirmation dialog is built from the
                // logout dialog layout.
                dialog.dismiss();

                // show prompt dialog
                final Dialog confirmDialog = DialogFactory.createLogoutDialog(userActivity);
                final TextView dismissText = confirmDialog.findViewById(R.id.dismissConfirmation);
                final TextView deleteText = confirmDialog.findViewById(R.id.deleteConfirmation);
                final TextView deleteExplanation = confirmDialog.findViewById(R.id.desc_apology);
                final RelativeLayout dialogBgLayout = confirmDialog.findViewById(R.id.bg_dialog);
                // The explanation and confirm labels are overwritten, so the reused dialog asks
                // about blocking.
                deleteExplanation.setText("Are you sure you want to block this user?");
                deleteText.setText("Confirm");

                // styling text views
                ViewStyler.getInstance().styleTextViewColor(dismissText, ThemeSettings.getTheme().textColor,
                        ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontWeight, userActivity);
                ViewStyler.getInstance().styleTextViewColor(deleteExplanation, ThemeSettings.getTheme().textColor,
                        ThemeSettings.getTheme().fontFamilyAlt, ThemeSettings.getTheme().fontWeight, userActivity);
                GradientDrawable dialogBgBackground = (GradientDrawable) dialogBgLayout.getBackground();
                // The builder, seeded with '#', goes to ColorHelper.applyBackgroundColor together
                // with the theme background and the dialog background drawable. The helper's
                // return value then serves as the styler that gives the confirm label the accent
                // colour and the main font family.
                StringBuilder sb = new StringBuilder("#");
                ColorHelper.applyBackgroundColor(sb, ThemeSettings.getTheme().backgroundColor, dialogBgBackground)
                        .styleTextViewColor(deleteText, ThemeSettings.getTheme().accentColor, ThemeSettings.getTheme().fontFamily, ThemeSettings.getTheme().fontWeight, userActivity);

                // define listeners for dismiss and confirm
                dismissText.setOnClickListener(new DialogDismissListener(userActivity, confirmDialog));
                // The dismiss label gets DialogDismissListener, and the confirm label gets
                // BlockUserListener, both built with the profile screen and the confirmation
                // dialog.
                deleteText.setOnClickListener(new BlockUserListener(userActivity, confirmDialog));
            }
        });

        // Cancel only dismisses the dialog and changes no state.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The URL from profileUser.getProfileUrl() becomes the primary clip under a fixed
                // label, replacing whatever the clipboard held before.
                ClipboardManager clipboard = (ClipboardManager) userActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Rhymer's Block", userActivity.profileUser.getProfileUrl());
                clipboard.setPrimaryClip(clip);
                // The toast uses the plain Activity as its context, while the clipboard service
                // comes from the profile screen.
                Toast.makeText(activity, "Copied Share URL to Clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        sendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // canMessage decides the branch: true opens the chat on the profile screen, and
                // false starts ProVersionActivity instead.
                if( userActivity.canMessage() ) {
                    userActivity.openChat();

                } else {
                    Intent intent = new Intent(userActivity, ProVersionActivity.class);
                    userActivity.startActivity(intent);
                }
            }
        });
    }
}
