/*
 * Opens ThemesOverviewActivity when the attached view is tapped, using the add-rhyme screen as
 * both the intent's context and the activity that starts it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;

public class AddNewRhymeThemesListener implements View.OnClickListener {
    public final AddNewRhymeActivity activity;

    public AddNewRhymeThemesListener(AddNewRhymeActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ThemesOverviewActivity.class));
    }
}
