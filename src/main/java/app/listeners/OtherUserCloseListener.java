/*
 * Finishes the other-user screen when its view is clicked, returning to the screen that opened it.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

public class OtherUserCloseListener implements View.OnClickListener {

    private OtherUserActivity activity;

    public OtherUserCloseListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
