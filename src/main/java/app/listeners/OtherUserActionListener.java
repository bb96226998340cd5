/*
 * Delegates each click on its view to the other-user screen's openChat method, so all chat-opening
 * logic lives in that screen.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class OtherUserActionListener implements View.OnClickListener {

    private OtherUserActivity activity;

    public OtherUserActionListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openChat();
    }
}
