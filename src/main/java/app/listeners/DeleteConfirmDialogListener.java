/*
 * Shows the themed confirmation dialog for deleting the note open in the rhyme editor. It first
 * tints the editor's trash icon with the highlight color, then builds the dialog and colors its
 * icon, texts and background from the shared theme. Finally it hands the two buttons to other
 * listeners that act on the editor.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class DeleteConfirmDialogListener implements View.OnClickListener {

    private AddNewRhymeActivity activity;

    public DeleteConfirmDialogListener(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewStyler.getInstance().tintImage(activity.trashIcon, ThemeSettings.getInstance().getHighlight());
        // Show confirmation alert
        final Dialog dialog = DialogFactory.createDeleteNoteDialog(activity);
        // positiveTv comes from the dismissConfirmation id and negativeTv from deleteConfirmation.
        // Keep these pairings in mind when changing the layout or the listeners set at the end.
        TextView positiveTv = (TextView) dialog.findViewById(R.id.dismissConfirmation);
        TextView negativeTv = (TextView) dialog.findViewById(R.id.deleteConfirmation);
        ImageView icon = (ImageView) dialog.findViewById(R.id.warning);
        TextView desc = (TextView) dialog.findViewById(R.id.desc_apology);
        RelativeLayout dialogBackground = (RelativeLayout) dialog.findViewById(R.id.bg_dialog);

        ViewStyler.getInstance().tintImage(icon, ThemeSettings.getInstance().getIcons());
        // set dialog text color
        ViewStyler.getInstance().styleTextViewColor(positiveTv, ThemeSettings.getInstance().getText(), ThemeSettings.getInstance().getOther(),
                ThemeSettings.getInstance().getText_secondary(), activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(desc, ThemeSettings.getInstance().getText(), ThemeSettings.getInstance().getOther(), ThemeSettings.getInstance().getText_secondary(), activity.getApplicationContext());


        // The dialog background must be a GradientDrawable for this cast. Its fill is the theme
        // background, with '#' prepended by the builder.
        GradientDrawable bd = (GradientDrawable) dialogBackground.getBackground();
        // applyBackgroundColor returns the shared ViewStyler. The chained call styles the
        // deleteConfirmation text with the icon and inset colors, unlike the other text views.
        ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().getBack(), bd)
                .styleTextViewColor(negativeTv, ThemeSettings.getInstance().getIcons(), ThemeSettings.getInstance().getInset(),
                        ThemeSettings.getInstance().getText_secondary(), activity.getApplicationContext());
        // This listener receives the dialog as well as the editor, while the other button's
        // listener gets only the editor.
        positiveTv.setOnClickListener(new AddRhymeConfirmClickListener(activity, dialog));
        negativeTv.setOnClickListener(new SaveRhymeClickListener(activity));
    }
}
