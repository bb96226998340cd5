/*
 * Opens the theme list: each click starts ThemesOverviewActivity from the AddNewRhymeActivity it
 * was given, which stays beneath it on the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;

public class OpenThemesClickListener implements View.OnClickListener {

    public final AddNewRhymeActivity addRhymeActivity;

    public OpenThemesClickListener(AddNewRhymeActivity activity) {
        addRhymeActivity = activity;
    }
    @Override
    public void onClick(View view) {
        addRhymeActivity.startActivity(new Intent(addRhymeActivity, ThemesOverviewActivity.class));
    }
}
