package app.ui.lists;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;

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
        // The title serves as the font name for styling, and the subtitle is the label shown.
        SelectFontActivity activity = adapter.listener.getActivity();
        // show the chosen font in the activity's preview texts
        activity.fontTitle.setText(font.subtitle);
        ViewStyler.getInstance().styleTextViewColor(activity.fontTitle,
                ThemeSettings.current().highlightColor, font.title,
                ThemeSettings.current().titleFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(activity.fontDescription,
                ThemeSettings.current().highlightColor, font.title,
                activity.fontSize, activity);
        // Stored before selectFont, so the activity already holds the new font when it is
        // notified.
        activity.fontFamily = font.title;
        activity.selectFont(font.subtitle);
    }
}
