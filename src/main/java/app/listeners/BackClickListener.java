/*
 * Clicking the attached view finishes the theme detail activity the listener was built with.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.ThemeDetailActivity;

/**
 * Closes the theme detail screen.
 */
public class BackClickListener implements View.OnClickListener {
    public final ThemeDetailActivity activity;

    public BackClickListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Which view was clicked is ignored.
        activity.finish();
    }
}
