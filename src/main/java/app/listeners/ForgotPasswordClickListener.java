/*
 * Opens a full-screen forgot-password dialog from the sign-in screen. Each click builds a new
 * dialog, styles its title, buttons and background from the current theme, and wires a dismiss
 * button and a send button. The send button hands the email field to PasswordResetClickListener,
 * which requests the reset.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.ViewStyler;
import app.model.ThemeSettings;
import com.zalvolio.rhymersblock.Activities.SignInActivity;
import com.zalvolio.rhymersblock.R;

import java.util.Objects;

public class ForgotPasswordClickListener implements View.OnClickListener {

    private final SignInActivity activity;

    public ForgotPasswordClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Fails fast with a NullPointerException if no activity was given, before any dialog is
        // built.
        Objects.requireNonNull(activity);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = dialog.getWindow();
        DialogWindowUtil.setupDialogWindow(
                window,
                new ColorDrawable(activity.getResources().getColor(R.color.colorDialogTransclucent)),
                dialog,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Views are looked up only after the content is set; before that, findViewById on the
        // dialog finds none of them.
        dialog.setContentView(R.layout.dialog_forgot_password);
        dialog.setCancelable(true);
        dialog.show();

        TextView dismissText = dialog.findViewById(R.id.dismissConfirmation);
        TextView deleteText = dialog.findViewById(R.id.deleteConfirmation);
        RelativeLayout backgroundLayout = dialog.findViewById(R.id.bg_dialog);
        TextView titleText = dialog.findViewById(R.id.titleDialog);
        final EditText email = dialog.findViewById(R.id.email);

        ViewStyler.getInstance().styleTextViewColor(dismissText, ThemeSettings.getCurrentTheme().textColor, ThemeSettings.getCurrentTheme().fontName, ThemeSettings.getCurrentTheme().defaultFontSize, activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(titleText, ThemeSettings.getCurrentTheme().primaryColor, ThemeSettings.getCurrentTheme().fontName, ThemeSettings.getCurrentTheme().navigationBarFontSize, activity.getApplicationContext());
        ((GradientDrawable) backgroundLayout.getBackground()).setColor(Color.parseColor("#FFFFFF"));
        // The send button takes the primary color, like the title, while the dismiss text uses the
        // body text color.
        ViewStyler.getInstance().styleTextViewColor(deleteText, ThemeSettings.getCurrentTheme().primaryColor, ThemeSettings.getCurrentTheme().fontName, ThemeSettings.getCurrentTheme().defaultFontSize, activity.getApplicationContext());

        dismissText.setOnClickListener(new SignInDismissListener(activity, dialog));
        // The EditText itself is passed rather than its text, so the address is read only when the
        // send button is pressed.
        deleteText.setOnClickListener(new PasswordResetClickListener(activity, dialog, activity, email));
    }
}
