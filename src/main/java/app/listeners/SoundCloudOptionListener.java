/*
 * Toggles the shared SoundCloudPlayer instance on each click, then writes a debug log line under
 * the testSounddebug tag.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import app.billing.SoundCloudPlayer;

public class SoundCloudOptionListener implements View.OnClickListener {
    public SoundCloudOptionListener(AddNewRhymeActivity addNewRhymeActivity) {
    }

    @Override
    public void onClick(View v) {
        SoundCloudPlayer.getInstance().togglePlayer();
        Log.d("testSounddebug", "option cloud");
    }
}
