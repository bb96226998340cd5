package app.listeners;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

import app.model.ThemeSettings;

public class FontSizeDecreaseListener implements View.OnClickListener {

    public final SelectFontActivity activity;
    // Holds the reference to the font selection view

    @Override
    public void onClick(View v) {
        Log.d("font_size_debug", "clickeddecrease");
        // Allow at most 3 steps below the theme's default font size
        if (Integer.valueOf(activity.fontSize) - 1 >= Integer.valueOf(ThemeSettings.getInstance().defaultFontSize) - 3) {
            // Mirrors the increase listener. For example, with a default of "16" the size can fall
            // to at most 13.
            activity.fontSize = String.valueOf(Integer.valueOf(activity.fontSize) - 1);
            // The size is applied in sp, so it scales with the system font setting.
            activity.fontDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(activity.fontSize));
        }
    }

    public FontSizeDecreaseListener(SelectFontActivity activity) {
        this.activity = activity;
    }
}
