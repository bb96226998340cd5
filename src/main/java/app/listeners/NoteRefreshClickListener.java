/*
 * A click toggles the shared SoundCloudPlayer instance; no note activity state is kept or changed
 * here.
 */
package app.listeners;

import android.view.View;

import app.billing.SoundCloudPlayer;
import com.zalvolio.rhymersblock.Activities.NoteActivity;

public class NoteRefreshClickListener implements View.OnClickListener {

    public NoteRefreshClickListener(NoteActivity noteActivity) {
    }

    @Override
    public void onClick(View v) {
        SoundCloudPlayer.getInstance().togglePlayer();
    }
}
