package app.ui.lists;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;
import com.zalvolio.rhymersblock.Activities.SelectFontActivityListener;

import app.billing.ViewStyler;
import app.model.MenuItem;
import app.model.ThemeSettings;

public class FontItemClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;

    public FontItemClickListener(FontListAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MenuItem font = adapter.fonts.get(position);
        // adapter.listener must be a SelectFontActivityListener, or the cast throws. The title
        // serves as the font name for styling, and the subtitle is the label shown.
        SelectFontActivity activity = ((SelectFontActivityListener) adapter.listener).activity;
        // show the chosen font in the activity's preview texts
        activity.selectedFontText.setText(font.subtitle);
        ViewStyler.getInstance().styleTextViewColor(activity.selectedFontText,
                ThemeSettings.current().highlightColor, font.title,
                ThemeSettings.current().titleFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(activity.previewText,
                ThemeSettings.current().highlightColor, font.title,
                activity.previewTextSize, activity);
        // Stored before onFontSelected, so the activity already holds the new font when it is
        // notified.
        activity.selectedFont = font.title;
        activity.onFontSelected(font.subtitle);
    }
}
