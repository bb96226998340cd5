/*
 * Shows search suggestions as themed text rows and colors, with the highlight color, the part of
 * each title that matches the suggestion's description. Each bind first sets size, typeface, text
 * color and background from the theme captured at construction. It then styles the text and the
 * row again from ThemeSettings.current(). A row tap passes the suggestion's level to the
 * NavigationListener through SearchResultClickListener.
 */
package app.ui.lists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.FontCache;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.listeners.ColorUtils;
import app.model.Badge;
import app.model.ThemeSettings;
import app.profile.RhymeListFragment;

public class SearchSuggestionAdapter extends RecyclerView.Adapter {
    public ArrayList<Badge> suggestions = new ArrayList<>();
    /**
     * Captured once in the constructor; the styling calls at the end of each bind read
     * ThemeSettings.current() instead.
     */
    public ThemeSettings theme;
    public Context context;
    public RhymeListFragment.NavigationListener listener;

    public SearchSuggestionAdapter(Context context,
                                   RhymeListFragment.NavigationListener listener) {
        this.context = context;
        this.listener = listener;
        ThemeFontManager.getInstance(context);
        theme = ThemeSettings.current();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionHolder suggestionHolder = (SuggestionHolder)holder;
        suggestionHolder.suggestionText.setText(suggestions.get(position).title);
        suggestionHolder.suggestionText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Float.valueOf(theme.fontSize));
        // Builds an asset path for FontCache; a fontName of "Arial" gives "fonts/Arial.ttf".
        String fontPath = new StringBuilder("fonts/").append(theme.fontName).append(".ttf").toString();
        Typeface tf = FontCache.loadFont(fontPath,context);
        suggestionHolder.suggestionText.setTypeface(tf);
        // Theme colors are stored without a leading "#", which is added here before parsing.
        suggestionHolder.suggestionText.setTextColor(Color.parseColor(
                new StringBuilder("#").append(theme.textColor).toString()));
        suggestionHolder.container.setBackgroundColor(Color.parseColor(
                new StringBuilder("#").append(theme.backgroundColor).toString()));

        String suggestion = suggestionHolder.suggestionText.getText().toString();
        TextView name = suggestionHolder.suggestionText;
        String suggestCode = suggestions.get(position).description;
        // The search ignores case: the title "Gold Rush" with the description "rush" gives
        // startIndex 5, and the span covers characters 5 up to 9.
        int startIndex = suggestion.toLowerCase().indexOf(suggestCode.toLowerCase());
        // When the description does not occur in the title, the plain title set above stays.
        if (startIndex != -1) {
            SpannableString span = new SpannableString(suggestion);
            span.setSpan(
                    new ForegroundColorSpan(ColorUtils.appendAndParseColor(new StringBuilder("#"),theme
                            .highlightColor)), startIndex,
                    startIndex + suggestCode.length(), 0);
            name.setText(span);
        }
        // The position is fixed at bind time, so rebind after suggestions changes.
        suggestionHolder.container.setOnClickListener(new SearchResultClickListener(this, position));

        // apply styling
        ViewStyler.getInstance().styleTextViewColor(suggestionHolder.suggestionText, ThemeSettings.current()
                        .textColor,
                ThemeSettings.current().fontName, ThemeSettings.current()
                        .fontSize,
                context);

        ViewStyler.getInstance().setBackgroundHex(
                suggestionHolder.container,
                ThemeSettings.current().backgroundColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_result, parent, false);
        return new SearchSuggestionAdapter.SuggestionHolder(v);
    }

    public static class SuggestionHolder extends RecyclerView.ViewHolder {
        public TextView suggestionText;
        public LinearLayout container;

        public SuggestionHolder(View itemView) {
            super(itemView);
            suggestionText = itemView.findViewById(R.id.search_suggestion);
            container = itemView.findViewById(R.id.container);
        }
    }
}
