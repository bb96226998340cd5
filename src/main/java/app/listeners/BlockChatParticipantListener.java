package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;

import app.model.ThemeSettings;

/**
 * Listener attached to the "Block User" button in the DirectConversationInfoActivity.
 * Shows a confirmation dialog before blocking the other user.
 */
public class BlockChatParticipantListener implements View.OnClickListener {

    public final DirectConversationInfoActivity activity;
    // Stores a parent-reference so the dialog can be shown in the current context

    public BlockChatParticipantListener(DirectConversationInfoActivity activity) {
        this.activity = activity;
        // Saves the reference we just received
    }

    /**
     * The confirmation dialog adds "Yes" first and "Cancel" second, and both are stored in
     * builder.p.
     */
    @Override
    public void onClick(View v) {
        // Executed when the user clicks on the button intending to block the other chat participant
        v2.g_2.b_2 builder = new v2.g_2.b_2(null);
        builder.a = activity;
        builder.l = 3;
        builder.c = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().dialogColor);
        builder.g = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().textColor);
        builder.f = "Are you sure you want to block this user?";
        // The question asking the user for confirmation before blocking
        int yesTextColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().buttonTextColor);
        int yesBackgroundColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().buttonColor);
        // The activity is passed twice, once in each of the two constructor parameters.
        BlockUserConfirmListener confirmListener = new BlockUserConfirmListener(activity, activity);
        v2.g_2.a_2 yesButton = new v2.g_2.a_2(builder.a, "Yes", yesTextColor, yesBackgroundColor, 3, 4, confirmListener);
        builder.p.add(yesButton);
        // The "Yes" button blocks the user
        DismissDialogInterfaceListener cancelListener = DismissDialogInterfaceListener.INSTANCE;
        v2.g_2.a_2 cancelButton = new v2.g_2.a_2(builder.a, "Cancel", -1, -1, 1, 4, cancelListener);
        builder.p.add(cancelButton);
        // The "Cancel" button just dismisses the dialog
        v2.g_2 dialog;
        // The value of builder.h chooses which dialog constructor is used.
        if (builder.h == 0) {
            dialog = new v2.g_2(builder.a, null);
        } else {
            dialog = new v2.g_2(builder.a, builder.h, null);
        }
        // No dismiss listener is set, so closing the dialog by any route only hides it.
        dialog.setOnDismissListener(null);
        dialog.l = builder;
        dialog.show();
        int messageColor = ColorUtils.appendAndParseColor(new StringBuilder().append("#"), ThemeSettings.getInstance().textColor);
        // This text colour is applied after show(), so it overrides the colour set at creation.
        dialog.v.setTextColor(messageColor);
    }
}
