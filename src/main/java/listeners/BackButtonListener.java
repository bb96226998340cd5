/*
 * Finishes the ThemesOverviewActivity it was built with when the view is tapped, returning to the
 * screen that opened it.
 */
package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;

/**
 * Closes the themes overview.
 */
public class BackButtonListener implements View.OnClickListener {
    public final ThemesOverviewActivity activity;

    public BackButtonListener(ThemesOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
