package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import java.util.ArrayList;

/**
 * Shows the rhymes found for the word at the cursor in the editor's suggestion bar. Runs on the
 * main thread; the bar stays hidden while the keyboard is closed or nothing was found.
 */
public class SuggestionsRunnable implements Runnable {

    private final AddNewRhymeActivity activity;
    private final ArrayList<String> words;

    public SuggestionsRunnable(AddNewRhymeActivity activity, ArrayList<String> words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public void run() {
        // Ends the "Loading Rhymes..." state, so taps insert words again.
        activity.rhymeAdapter.highlighted = false;
        activity.rhymeAdapter.words = words;
        activity.rhymeAdapter.notifyDataSetChanged();
        activity.suggestionsRecycler.scrollToPosition(0);
        activity.suggestionsRecycler.setVisibility(activity.keyboardVisible && !words.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
