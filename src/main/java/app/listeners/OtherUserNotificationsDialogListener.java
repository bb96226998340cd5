/*
 * Shows a dialog at the bottom of the screen that lets the viewer switch notifications for a
 * profile user's posts. The dialog is laid out and shown, then its views are looked up, labelled
 * and themed from ThemeSettings. The cancel label dismisses it, and the notifications row calls a
 * cloud function with the new setting. When that function returns, the progress overlay is hidden
 * and the profile screen reloads its notification state.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.R;
import app.billing.ProgressOverlay;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

import java.util.HashMap;
import java.util.Map;

public class OtherUserNotificationsDialogListener implements View.OnClickListener {
    public final OtherUserActivity userActivity;

    public final Activity activity;

    public OtherUserNotificationsDialogListener(OtherUserActivity activityRef, Activity a) {
        userActivity = activityRef;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(userActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification_tools);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Gravity BOTTOM with zero margins, plus full width and content height applied by
        // DialogWindowUtil below, pins the dialog to the bottom edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.verticalMargin = 0.0f;
        wlp.horizontalMargin = 0.0f;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        DialogWindowUtil.setupDialogWindow(
                window, new ColorDrawable(userActivity.getResources().getColor(R.color.colorDialogTransclucent)),
                dialog, width, height);
        dialog.setCancelable(true);
        // The back key and taps outside the dialog close it without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final TextView optionsText = dialog.findViewById(R.id.tv_options);
        final TextView notificationsText = dialog.findViewById(R.id.tv_notifications);
        final TextView cancelText = dialog.findViewById(R.id.tv_cancel);

        final RelativeLayout container = dialog.findViewById(R.id.container);

        // set options text
        optionsText.setText("Would you like to turn " +
                (userActivity.notificationsDisabled ? "off" : "on") + " notifications when " +
                userActivity.profileUser.username + " posts to The Block?");
        // Both labels and the request below read the same notificationsDisabled flag. When it is
        // false, both labels say "on" and notificationsEnabled is sent as true. When it is true,
        // both say "off" and false is sent.
        notificationsText.setText("Turn " + (!userActivity.notificationsDisabled ? "on" : "off") + " notifications");
        final RelativeLayout notificationsLayout = dialog.findViewById(R.id.rl_notifications);
        // set options theme settings
        ViewStyler.getInstance().styleTextViewColor(optionsText, ThemeSettings.getTheme().textColor,
               ThemeSettings.getTheme().fontFamily, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(notificationsText, ThemeSettings.getTheme().subtextColor,
                ThemeSettings.getTheme().fontFamily, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(cancelText, ThemeSettings.getTheme().textColor,
                ThemeSettings.getTheme().fontFamily, ThemeSettings.getTheme().fontStyle,
                userActivity.getApplicationContext());
        // The container takes the theme background, while the notifications row's own drawable is
        // tinted separately below.
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getTheme().backgroundColor);

        // The row's background must be a GradientDrawable or this cast throws ClassCastException;
        // accentHex has to come without a leading '#', since one is prepended.
        GradientDrawable notificationsBackground = (GradientDrawable) notificationsLayout.getBackground();
        notificationsBackground.setColor(Color.parseColor("#" + ThemeSettings.getTheme().accentHex));

        //
        // define listeners for options
        //

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay goes up before the call and is taken down only in the callback.
                ProgressOverlay.showOverlayAsync(activity);
                Map<String, Object> params = new HashMap<>();
                params.put("notificationsEnabled", !userActivity.notificationsDisabled);
                params.put("userIdBeingFollowed", userActivity.profileUser.objectId);
                // userIdBeingFollowed is the profile user's objectId; the callback ignores both
                // the returned object and any ParseException.
                ParseCloud.callFunctionInBackground("setUserNotificationsEnabledForFollower", params,
                        new FunctionCallback<ParseObject>() {

                    @Override
                    public void done(ParseObject object, ParseException e) {
                        ProgressOverlay.hideOverlayForActivity(userActivity);
                        userActivity.loadNotificationState();
                    }
                });
                // The dialog closes right away without waiting for the cloud call, which keeps
                // running in the background.
                dialog.dismiss();
            }
        });
    }
}
