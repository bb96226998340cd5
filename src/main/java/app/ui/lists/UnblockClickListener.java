/*
 * Handles a tap on a blocked user's remove icon by opening a confirmation dialog. The dialog is
 * the one DialogFactory.createLogoutDialog builds, relabelled for unblocking and styled with the
 * current theme. Cancel is wired to DismissDialogClickListener. Confirm is wired to
 * UnblockUserClickListener, which receives the user, the position and the dialog and performs the
 * removal.
 */
package app.ui.lists;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.listeners.ColorHelper;
import app.model.ThemeSettings;
import app.model.User;

public class UnblockClickListener implements View.OnClickListener {
    public final BlockedUsersAdapter adapter;
    public final int position;

    public UnblockClickListener(BlockedUsersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at bind time; the user is read now and passed on, so
        // the confirm step acts on this same object.
        User blockedUser = adapter.blockedUsers.get(position);

        // adapter.context must be an Activity, or the cast throws ClassCastException.
        Dialog dialog = DialogFactory.createLogoutDialog((Activity) adapter.context);
        TextView cancelButton = dialog.findViewById(R.id.dismissConfirmation);
        TextView unblockButton = dialog.findViewById(R.id.deleteConfirmation);
        TextView confirmationLabel = dialog.findViewById(R.id.desc_apology);
        RelativeLayout confirmationLayout = dialog.findViewById(R.id.bg_dialog);
        // Only the message and the confirm label are replaced; the cancel button keeps the text it
        // has in the dialog layout.
        confirmationLabel.setText("Are you sure you want to unblock this user?");
        unblockButton.setText("Confirm");

        ViewStyler.getInstance().styleTextViewColor(cancelButton, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().fontSize, adapter.context);
        ViewStyler.getInstance().styleTextViewColor(confirmationLabel, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().fontSize, adapter.context);
        // The dialog layout's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable shape1 = (GradientDrawable) confirmationLayout.getBackground();
        // The background is coloured from "#" plus the theme's backgroundColor. The confirm button
        // is then styled in the accent color and title font, through the object that
        // applyBackgroundColor returns.
        ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getCurrent().backgroundColor, shape1)
                .styleTextViewColor(unblockButton, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().fontSize, adapter.context);

        cancelButton.setOnClickListener(new DismissDialogClickListener(adapter, dialog));
        unblockButton.setOnClickListener(new UnblockUserClickListener(adapter, blockedUser, position, dialog));
    }
}
