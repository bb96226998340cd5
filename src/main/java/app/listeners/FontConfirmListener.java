/*
 * Confirms a font choice on the font selection screen. While the unlock-pro button is visible, the
 * click is handed to that button. Otherwise the screen's chosen font family and size are written
 * to the private "my_prefs" preferences, and a fullscreen confirmation dialog styled with the
 * current theme is shown. The dialog's button gets a DismissDialogListener built from the font
 * screen and the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class FontConfirmListener implements View.OnClickListener {

    public final SelectFontActivity fontActivity;
    // Holds the reference to the font selection view

    public FontConfirmListener(SelectFontActivity activity) {
        fontActivity = activity;
    }

    @Override
    public void onClick(final View view) {
        // A visible unlock button takes the click in place of this one, so neither preference is
        // written and no dialog appears.
        if (fontActivity.unlockProButton.getVisibility() == View.VISIBLE) {
            fontActivity.unlockProButton.callOnClick();
        } else {
            // Store the chosen font and font size in the preferences
            ThemeFontManager.getInstance(fontActivity.getApplicationContext());
            // Family and size go to the same preferences file under separate keys, each through
            // its own editor and apply(). The size is stored as the screen's fontSize string, not
            // as a number.
            SharedPreferences.Editor fontEditor = fontActivity.getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
            fontEditor.putString("current_font", fontActivity.fontFamily);
            fontEditor.apply();
            ThemeFontManager.getInstance(fontActivity.getApplicationContext());
            SharedPreferences.Editor sizeEditor = fontActivity.getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
            sizeEditor.putString("current_font_size", fontActivity.fontSize);
            sizeEditor.apply();
            // Show a fullscreen confirmation dialog
            Dialog dialog = new Dialog(fontActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DialogWindowUtil.setupDialogWindow(dialog.getWindow(), new ColorDrawable(fontActivity.getResources().getColor(R.color.colorDialogTransclucent)), dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.dialog_confirmation);
            dialog.setCancelable(true);
            dialog.show();
            // All four views are looked up in the dialog_confirmation layout set above. Here the
            // deleteConfirmation view acts as the dialog's closing button.
            TextView title = dialog.findViewById(R.id.title_apology);
            TextView deleteConfirmation = dialog.findViewById(R.id.deleteConfirmation);
            TextView desc = dialog.findViewById(R.id.desc_apology);
            RelativeLayout bg_dialog = dialog.findViewById(R.id.bg_dialog);
            ViewStyler.getInstance().styleTextViewColor(title, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().headingColor, fontActivity.getApplicationContext());
            ViewStyler.getInstance().styleTextViewColor(desc, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().descColor, ThemeSettings.getInstance().defaultFontSize, fontActivity.getApplicationContext());
            // The cast needs bg_dialog's background to be a GradientDrawable. It is filled with
            // the theme's dialog colour, and the object returned then styles the button with the
            // theme's button colour.
            GradientDrawable bgDialog = (GradientDrawable) bg_dialog.getBackground();
            ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().dialogColor, bgDialog)
                    .styleTextViewColor(deleteConfirmation, ThemeSettings.getInstance().buttonColor,
                            ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().defaultFontSize, fontActivity.getApplicationContext());
            deleteConfirmation.setOnClickListener(new DismissDialogListener(fontActivity, dialog));

        }
    }
}
