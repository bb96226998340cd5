/*
 * Shows rhyme word suggestions for AddNewRhymeActivity. Each row takes the current theme's
 * highlight color as its background. Its separator uses the same color while highlighted is set,
 * so it blends in, and the muted text color otherwise. Each row's tap goes to
 * WordSuggestionClickListener, which appends the word to the editor unless highlighted is set.
 * setWords swaps the list and rebinds every row.
 */
package app.ui.lists;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class WordSuggestionsAdapter extends RecyclerView.Adapter<WordSuggestionsAdapter.WordViewHolder> {
    public Context context;
    public ArrayList<String> words = new ArrayList<>();
    public AddNewRhymeActivity.RhymeListener listener;
    /**
     * When true, separators match the row background and WordSuggestionClickListener ignores taps.
     * It starts false.
     */
    public boolean highlighted;

    public WordSuggestionsAdapter(Context c, AddNewRhymeActivity.RhymeListener listener) {
        this.context = c;
        this.highlighted = false;
        this.listener = listener;
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordText;
        public RelativeLayout container;
        public View separatorView;

        public WordViewHolder(View v) {
            super(v);
            wordText = (TextView) v.findViewById(R.id.word_suggestion);
            container = (RelativeLayout) v.findViewById(R.id.container_item_word);
            separatorView = (View) v.findViewById(R.id.separator);
        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        String word = words.get(position);

        holder.wordText.setText(word);
        // The theme value must be bare hex with no "#". For example, "FFEE00" becomes "#FFEE00".
        // Any value Color.parseColor cannot read throws IllegalArgumentException.
        holder.container.setBackgroundColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.getCurrent().highlightColor).toString()));
        if (highlighted) {
            holder.separatorView.setBackgroundColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.getCurrent().highlightColor).toString()));
        } else {
            holder.separatorView.setBackgroundColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.getCurrent().mutedTextColor).toString()));
        }
        ViewStyler.getInstance().styleTextViewColor(holder.wordText,
                ThemeSettings.getCurrent().textColor,
                ThemeSettings.getCurrent().bodyFont,
                ThemeSettings.getCurrent().fontSize,
                context);
        // The word is fixed at bind time; a later setWords rebinds the rows, which creates new
        // listeners.
        holder.container.setOnClickListener(new WordSuggestionClickListener(this, word));
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion_word, parent, false);

        return new WordViewHolder(v);
    }

    /**
     * Stores the caller's list itself, not a copy, and rebinds every row.
     */
    public void setWords(ArrayList<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }
}
