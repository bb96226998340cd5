/*
 * Timer task that triggers a save of the note open in the new-rhyme screen each time its timer
 * fires.
 */
package app.listeners;

import android.util.Log;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import java.util.TimerTask;

public class AutosaveTimerTask extends TimerTask {

    private final AddNewRhymeActivity activity;

    public AutosaveTimerTask(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer callbacks run on the timer's own thread, so the save is posted to the UI thread,
        // where the activity's views may be touched.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("autosaver", "Autosaving...");
                activity.saveNote(null, false);
            }
        });
    }
}
