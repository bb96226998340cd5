/*
 * Runnable that applies a stored visibility to the new-rhyme screen's bottom bar and, if the
 * screen recorded the keyboard as visible, also shows the SoundCloudPlayer player.
 */
package app.listeners;

import app.billing.SoundCloudPlayer;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

public class AddRhymeVisibilityRunnable implements Runnable {

    private final AddNewRhymeActivity activity;
    /**
     * Fixed at construction, while keyboardWasVisible is read only when run executes.
     */
    private final int visibility;

    public AddRhymeVisibilityRunnable(AddNewRhymeActivity activity, int value) {
        this.activity = activity;
        visibility = value;
    }

    @Override
    public void run() {
        activity.bottomBar.setVisibility(visibility);
        if (activity.keyboardWasVisible) {
            SoundCloudPlayer.getInstance().showPlayer();
        }
    }
}
