package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

public class FontCloseListener implements View.OnClickListener {

    public final SelectFontActivity activity;
    // Reference to the font selection screen so it can be closed

    public FontCloseListener(SelectFontActivity activity) {
        this.activity = activity;
        // Saves the context passed by the font selection UI
    }
    /**
     * Size and font changes made on this screen are saved only by FontConfirmListener, so closing
     * here drops them.
     */
    @Override
    public void onClick(View v) {
        // Closes the SelectFontActivity without doing anything further
        activity.finish();
    }
}
