/*
 * On click, calls onSelected(null) on the owner's listener, which must be an
 * AddNewRhymeActivity.PlayerCallback or the cast throws before anything else runs, then dismisses
 * the dialog and releases the player.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

public class ResetRhymeClickListener implements View.OnClickListener {
    public final SoundCloudPlayer owner;
    public final Dialog dialog;

    public ResetRhymeClickListener(SoundCloudPlayer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((AddNewRhymeActivity.PlayerCallback) owner.listener).onSelected(null);
        dialog.dismiss();
        owner.releasePlayer();
    }
}
