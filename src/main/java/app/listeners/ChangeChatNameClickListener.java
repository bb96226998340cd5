/*
 * Opens a dialog for renaming a group conversation, reusing the add-folder dialog layout with new
 * title, hint and description text. Colours come from the ThemeSettings singleton: the background
 * colour decides the contrast of the input and labels, and the OK label takes the button colour.
 * The cancel and OK labels get listeners that receive the same dialog. The OK listener also gets
 * the EditText, so the typed name is read when OK is tapped.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class ChangeChatNameClickListener implements View.OnClickListener {

    public final GroupConversationAdminActivity groupAdminActivity;

    public ChangeChatNameClickListener(GroupConversationAdminActivity activity) {
        groupAdminActivity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = DialogFactory.createAddFolderDialog(groupAdminActivity);


        TextView dismiss = (TextView)dialog.findViewById(R.id.dismissConfirmation);
        TextView ok = (TextView)dialog.findViewById(R.id.okConfirmation);
        TextView desc = (TextView)dialog.findViewById(R.id.desc_dialog);
        EditText folderName = (EditText) dialog.findViewById(R.id.et_foldername);
        RelativeLayout b = dialog.findViewById(R.id.bg_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.titleDialog);

        int finalColor;


        // backgroundColor is stored as bare hex digits, so "#" is prefixed first; Color.parseColor
        // throws IllegalArgumentException if the result is not a valid colour string.
        int bgColor = Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor);

        boolean isLight = ViewStyler.getInstance().isLightColor(bgColor);

        // The edit field and the dialog labels always get opposite colours. isLightColor is true
        // for a dark background, which gives black input text and white labels; a light one gives
        // the reverse.
        if (isLight) {
            ViewStyler.getInstance().styleEditText(folderName, Color.BLACK, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyTextSize,
                    groupAdminActivity.getApplicationContext());
            finalColor = Color.WHITE;
        }
        else {
            ViewStyler.getInstance().styleEditText(folderName,Color.WHITE, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyTextSize,
                    groupAdminActivity.getApplicationContext());
            finalColor = Color.BLACK;
        }

        // finalColor holds the label colour chosen above; the title uses the large text size and
        // the other labels use the body size.
        ViewStyler.getInstance().styleTextView(dismiss, finalColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().bodyTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextView(title, finalColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().largeTextSize,
                groupAdminActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextView(desc, finalColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyTextSize,
                groupAdminActivity.getApplicationContext());

        folderName.setHint("Enter Chat Name");
        desc.setText("Input conversation name to change current chat's name.");
        // The description text is set but the view is hidden, so only the title and the input
        // show.
        desc.setVisibility(View.GONE);
        title.setText("Change Conversation Name");

        // The cast needs the dialog container's background to be a GradientDrawable, or it throws
        // ClassCastException. The object returned by applyBackgroundColor is then used to colour
        // the OK label with the theme's button colour.
        GradientDrawable drawable = (GradientDrawable)b.getBackground();
        ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().backgroundColor, drawable)
                .styleTextViewColor(ok, ThemeSettings.getInstance().buttonColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().bodyTextSize,
                        groupAdminActivity.getApplicationContext());


        dismiss.setOnClickListener(new DismissDialogListener(groupAdminActivity, dialog));
        ok.setOnClickListener(new GroupNameConfirmListener(groupAdminActivity, folderName, groupAdminActivity, dialog));
    }
}
