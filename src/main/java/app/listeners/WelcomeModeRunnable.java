package app.listeners;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

/**
 * Runs a few seconds after the welcome note opens: shows the rhymes for the last word of the demo
 * text, where the cursor stands.
 */
public class WelcomeModeRunnable implements Runnable {

    private final AddNewRhymeActivity activity;

    public WelcomeModeRunnable(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateRhymeSuggestions(activity.contentEditText.getSelectionStart(), activity.contentEditText.getSelectionEnd());
    }
}
