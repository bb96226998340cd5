/*
 * Confirms a new group name from a dialog: it checks the input, sends the trimmed name through
 * DirectConversationInfoActivity.setConversationOptions, and closes the dialog.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.billing.ResultCallback;
import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;

public class GroupNameConfirmListener implements View.OnClickListener {

    private final GroupConversationAdminActivity groupActivity;
    private final EditText nameInput;
    private final Activity context;
    private final Dialog dialog;

    public GroupNameConfirmListener(GroupConversationAdminActivity groupActivity, EditText nameInput, Activity context, Dialog dialog) {

        this.groupActivity = groupActivity;
        this.nameInput = nameInput;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On empty input the dialog stays open and the field shows an inline error instead.
        if (EditTextUtils.isEmpty(nameInput)) {
            nameInput.requestFocus();
            nameInput.setError("Please enter a valid group name");
            return;
        }

        // The callback refreshes the admin screen's views whatever the result, ignoring any
        // exception it receives.
        DirectConversationInfoActivity.setConversationOptions(
                context, groupActivity.conversation, nameInput.getText().toString().trim(), null, null, null, null, new ResultCallback() {
                    @Override
                    public void onResult(Object result, Exception e) {
                        groupActivity.updateViews();
                    }
                }
        );
        // Dismissed at once, without waiting for the callback, so the update may finish after the
        // dialog is gone.
        dialog.dismiss();
    }
}
