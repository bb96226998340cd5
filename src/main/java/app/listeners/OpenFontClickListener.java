/*
 * Opens the font picker: each click starts SelectFontActivity from the AddNewRhymeActivity it was
 * given, which stays underneath on the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

public class OpenFontClickListener implements View.OnClickListener {

    public final AddNewRhymeActivity addRhymeActivity;

    public OpenFontClickListener(AddNewRhymeActivity activity) {
        addRhymeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        addRhymeActivity.startActivity(new Intent(addRhymeActivity, SelectFontActivity.class));
    }
}
