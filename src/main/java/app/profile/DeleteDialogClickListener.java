/*
 * Handles a tap on the settings screen's sign-out row by building a themed confirmation dialog and
 * wiring its two labels. DialogFactory supplies the dialog, and its labels and frame are restyled
 * from the ThemeSettings singleton. The dismiss label gets a listener that holds both the host and
 * the dialog. The confirm label gets a ClearImageCacheListener that holds only the host fragment.
 */
package app.profile;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.listeners.ColorHelper;
import app.model.ThemeSettings;
import com.zalvolio.rhymersblock.R;

public class DeleteDialogClickListener implements View.OnClickListener{

    public final SettingsFragment host;

    public DeleteDialogClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        final Dialog dialog = DialogFactory.createLogoutDialog(host.getActivity());

        final TextView dismiss = (TextView) dialog.findViewById(R.id.dismissConfirmation);
        final TextView logoutConfirm = (TextView) dialog.findViewById(R.id.deleteConfirmation);
        TextView desc_apology = (TextView) dialog.findViewById(R.id.desc_apology);
        final RelativeLayout bg_dialog = (RelativeLayout) dialog.findViewById(R.id.bg_dialog);

        ViewStyler.getInstance().styleTextViewColor(dismiss, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,host.getContext());
        ViewStyler.getInstance().styleTextViewColor(desc_apology, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,host.getContext());
        // The cast requires the bg_dialog background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here, before either listener is attached.
        GradientDrawable bgFrame = (GradientDrawable) bg_dialog.getBackground();
        // The frame is recolored from a builder seeded with "#" plus the theme background value.
        // The chained call then styles the confirm label with accentColor and the emphasis font,
        // unlike the regular-font labels above.
        ColorHelper.applyBackgroundColor(new StringBuilder("#"),ThemeSettings.getInstance().backgroundColor, bgFrame)
                .styleTextViewColor(logoutConfirm, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().emphasisFont, ThemeSettings.getInstance().bodyStyle,host.getContext());

        dismiss.setOnClickListener(new DismissDialogListener2(host, dialog));

        logoutConfirm.setOnClickListener(new ClearImageCacheListener(host));

    }
}
