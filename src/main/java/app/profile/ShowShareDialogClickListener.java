/*
 * Shows an options dialog on the profile screen whose one action copies the profile's share URL to
 * the clipboard. Each tap builds a new dialog from DialogFactory and styles its texts, background
 * and copy button from the current theme. It then wires cancel and copy handlers, and both close
 * the dialog. The copy handler reads the profile user only when tapped, so it uses whichever user
 * the fragment holds at that moment.
 */
package app.profile;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolio.rhymersblock.R;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class ShowShareDialogClickListener implements View.OnClickListener {
    public final ProfileFragment profileFragment;
    public ShowShareDialogClickListener(ProfileFragment frag) { profileFragment = frag; }

    @Override
    public void onClick(View v) {
        // for sharing - pop up dialog to Copy Share URL
        final Dialog shareDialog = DialogFactory.createProfileToolsDialog(profileFragment.getActivity());
        // These views are looked up in the dialog's own layout, so every id must exist there, or
        // findViewById returns null.
        TextView optionsText = shareDialog.findViewById(R.id.tv_options);
        TextView copyLinkText = shareDialog.findViewById(R.id.tv_copyLink);
        TextView cancelText = shareDialog.findViewById(R.id.tv_cancel);
        RelativeLayout container = shareDialog.findViewById(R.id.container);
        RelativeLayout copyLinkContainer = shareDialog.findViewById(R.id.rl_copy_link);

        ViewStyler.getInstance().styleTextViewColor(optionsText,
                ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName,
                ThemeSettings.getInstance().fontSize, profileFragment.getContext());
        // The copy-link label uses the button text color because it sits on the button-colored
        // background set below.
        ViewStyler.getInstance().styleTextViewColor(copyLinkText,
                ThemeSettings.getInstance().buttonTextColor, ThemeSettings.getInstance().fontName,
                ThemeSettings.getInstance().fontSize, profileFragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(cancelText,
                ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName,
                ThemeSettings.getInstance().fontSize, profileFragment.getContext());

        ViewStyler.getInstance().setBackgroundHex(container,
                ThemeSettings.getInstance().backgroundColor);
        // The cast requires the copy-link container's background to be a GradientDrawable. Only
        // its fill color is replaced with the theme's button color.
        GradientDrawable bg = (GradientDrawable)copyLinkContainer.getBackground();
        bg.setColor(Color.parseColor("#"+ThemeSettings.getInstance().buttonColor));

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        copyLinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then copies the URL as plain text labelled with the app
                // name and confirms with a short toast.
                shareDialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) profileFragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Rhymer's Block", profileFragment.profileUser.getProfileUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(profileFragment.getActivity(), "Copied Share URL to Clipboard", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
