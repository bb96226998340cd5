/*
 * Starts ProVersionActivity over the font picker when the unlock button is tapped.
 * SelectFontActivity is not finished, so it stays beneath the new screen.
 */
package core;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

/**
 * Opens the pro version screen from the font picker's unlock button.
 */
public class UnlockProListener implements View.OnClickListener {
    public final SelectFontActivity activity;

    public UnlockProListener(SelectFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ProVersionActivity.class));
    }
}
