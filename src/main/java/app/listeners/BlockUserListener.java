/*
 * Blocks the user shown in OtherUserActivity when the profile dialog's button is clicked. A
 * ParseUser carrying only the profile's object id goes to the session manager, then the dialog
 * closes and a short confirmation toast appears.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.session.SessionManager;

public class BlockUserListener implements View.OnClickListener {

    public final OtherUserActivity activity;
    public final Dialog dialog;

    public BlockUserListener(OtherUserActivity activity, Dialog dialogProfile) {
        this.activity = activity;
        this.dialog = dialogProfile;
    }

    @Override
    public void onClick(View view) {

        // block
        ParseUser userToBlock = new ParseUser();
        // Only the object id is set on this new ParseUser, so no other user fields are loaded
        // before it is passed on.
        userToBlock.setObjectId(activity.profileUser.objectId);
        SessionManager.INSTANCE.blockUser(userToBlock);
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(),"Successfully blocked user",Toast.LENGTH_SHORT).show();
    }
}
