/*
 * Asks whether to switch the open note between public and private. It saves the note first, reads
 * its current privacy, and builds a themed confirm dialog whose lock icon, wording and action
 * button all follow that state. The action button hands off to PrivacyChangeConfirmListener with
 * the note and its current state, while Cancel only dismisses.
 */
package app.listeners;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.R;

import app.model.Note;
import app.model.ThemeSettings;
import v2.ConfirmDialog;

public class PrivacyToggleListener implements View.OnClickListener {

    private AddNewRhymeActivity activity;

    public PrivacyToggleListener(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The note is saved before it is read, so the state shown and passed on is the saved one.
        activity.saveNote(null, false);
        Note current = activity.getNote();
        boolean isPublic = current.isPublic();
        Resources resources = activity.getResources();
        // Public notes get the lock drawable and private ones the unlock drawable, matching the
        // "Make Private" or "Make Public" button.
        Drawable lock = resources.getDrawable(isPublic ? R.drawable.lock : R.drawable.unlock, null);
        // Theme colors are stored without '#', so each is built as '#' plus the hex before
        // parsing. SRC_ATOP tints only the icon's drawn pixels with the text color.
        lock.setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getText()), PorterDuff.Mode.SRC_ATOP);
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder();
        builder.context = activity;
        builder.style = 3;
        builder.backgroundColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getBack());
        builder.textColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getText());
        builder.text = "Would you like to make this note " + (isPublic ? "private" : "public") + "? \n";
        builder.icon = lock;
        builder.iconColor = -1;
        // The action button carries the note and its privacy before the change, so the confirm
        // listener knows which way to switch.
        builder.buttons.add(new ConfirmDialog.DialogButton(
                builder.context, (isPublic ? "Make Private" : "Make Public"),
                ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getText_icon()),
                ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getIcons()),
                3,
                4,
                new PrivacyChangeConfirmListener(activity, current, isPublic)
        ));
        builder.buttons.add(new ConfirmDialog.DialogButton(
                builder.context, "Cancel", -1, -1,
                1,
                4,
                DismissDialogInterfaceListener.INSTANCE
        ));
        ConfirmDialog confirmDialog;
        // Use the default theme unless the builder names one
        if (builder.themeResId == 0) {
            confirmDialog = new ConfirmDialog(builder.context);
        } else {
            confirmDialog = new ConfirmDialog(builder.context, builder.themeResId);
        }
        confirmDialog.setOnDismissListener(null);
        confirmDialog.builder = builder;
        confirmDialog.show();
        confirmDialog.titleView.setTextColor(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().getText()));
    }
}
