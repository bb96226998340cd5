/*
 * Lists font choices for the font picker, with one tappable label per MenuItem drawn in that font.
 * Enabled fonts get a highlight-colored outline and highlight-colored text; the others get gray
 * text and a white outline. Taps go to FontItemClickListener, which reads the font at the bound
 * position and updates the picker through the adapter's listener.
 */
package app.ui.lists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.SelectFontActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.listeners.StrokeHelper;
import app.model.MenuItem;
import app.model.ThemeSettings;

public class FontListAdapter extends RecyclerView.Adapter {
    public ArrayList<MenuItem> fonts = new ArrayList<>();
    public Context context;
    /**
     * Click handlers use this to reach the picker activity.
     */
    public SelectFontActivity.FontListener listener;

    public FontListAdapter(Context context, SelectFontActivity.FontListener listener) {
        this.context = context;
        this.listener = listener;
        ThemeFontManager.getInstance(context);
        ThemeSettings.current();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontHolder fontHolder = (FontHolder) holder;
        fontHolder.fontText.setText(fonts.get(position).subtitle);
        // The listener keeps this bind's position, so the list must be rebound after fonts changes
        // for taps to pick the right font.
        fontHolder.fontText.setOnClickListener(new FontItemClickListener(this, position));

        if (fonts.get(position).enabled) {

            // The label's background must be a GradientDrawable, or this cast throws.
            GradientDrawable drawable = (GradientDrawable) fontHolder.fontText.getBackground();
            // applyStrokeColor gives the background a highlight-colored stroke of width 3. Its
            // returned object then colors the text and sets the typeface named by title.
            StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.current().highlightColor,
                    drawable, 3)
                    .styleTextViewColor(fontHolder.fontText,
                    ThemeSettings.current().highlightColor,
                    fonts.get(position).title,
                    ThemeSettings.current().fontSize,
                    context);

        } else {

            // Disabled fonts still render in their own typeface, but in fixed gray.
            ViewStyler.getInstance().styleTextViewColor(fontHolder.fontText,
                    "ABABAB", fonts.get(position)
                            .title,
                    ThemeSettings.current().fontSize, context);
            GradientDrawable drawable = (GradientDrawable) fontHolder.fontText.getBackground();
            int strokeWidth = 3;
            drawable.setStroke(strokeWidth,
                    Color.parseColor("#" + "FFFFFF"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_select_font, parent, false);
        return new FontHolder(v);
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        public TextView fontText;

        public FontHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.font_tv);
        }
    }
}
