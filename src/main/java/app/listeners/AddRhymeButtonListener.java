package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

/**
 * Click handler with no state of its own; all the work happens in the activity.
 */
public class AddRhymeButtonListener implements View.OnClickListener {
    public final AddNewRhymeActivity activity;

    public AddRhymeButtonListener(AddNewRhymeActivity activity) {
        // Stores a reference to the AddNewRhymeActivity so tools menu can be toggled.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolsMenu();
        // Tells the activity to switch to/from its toolset submenu.
    }
}
