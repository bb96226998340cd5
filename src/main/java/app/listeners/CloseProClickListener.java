/*
 * Finishes the ProVersionActivity passed to the constructor whenever the attached view is clicked,
 * closing that screen.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.ProVersionActivity;

public class CloseProClickListener implements View.OnClickListener {
    public final ProVersionActivity proVersionActivity;
    public CloseProClickListener(ProVersionActivity activity) {
        proVersionActivity = activity;
    }
    @Override
    public void onClick(View v) {
        proVersionActivity.finish();
    }
}
