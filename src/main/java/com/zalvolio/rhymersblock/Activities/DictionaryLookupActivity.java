/*
 * Shows a word-lookup screen backed by the extJWNL WordNet dictionary, in either dictionary or
 * thesaurus mode. onCreate binds the views, applies the theme, and reads the "mode" intent extra
 * to pick the title and hint. It then loads the default dictionary resource and fills posLabels,
 * and attaches the back and text-change listeners. DictionaryTextWatcher is given this activity,
 * so it can reach the public fields such as dictionary, posLabels, mode and dictResultText.
 * applyTheme runs in onCreate and again in each onResume, so theme changes made elsewhere show
 * when the user returns.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import java.util.HashMap;
import java.util.Map;

import app.billing.ViewStyler;
import app.listeners.DictionaryCloseListener;
import app.listeners.PasscodeGuardActivity;
import app.model.ThemeSettings;

import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.dictionary.Dictionary;

public class DictionaryLookupActivity extends PasscodeGuardActivity {
    /**
     * Starts as DictionaryLookupModeDictionary from the constructor, but onCreate overwrites it
     * with whatever the intent carries.
     */
    public DictionaryLookupMode mode;
    public RelativeLayout containerLayout;
    public RelativeLayout dividerLineTopHeader, headerContainer, searchDictionaryContainer;
    public TextView activityTitle, dictResultText;
    public ImageView backButton, searchIcon;
    public EditText searchEditText;
    public Dictionary dictionary;
    /**
     * Maps each extJWNL part of speech to a lowercase word. It is empty until onCreate fills its
     * four entries.
     */
    public Map<POS, String> posLabels;

    public enum DictionaryLookupMode {
        DictionaryLookupModeDictionary, DictionaryLookupModeThesaurus
    }

    /**
     * Runs before onCreate, so posLabels already exists as an empty map when onCreate puts into
     * it.
     */
    public DictionaryLookupActivity() {
        mode = DictionaryLookupMode.DictionaryLookupModeDictionary;
        posLabels = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_lookup);
        containerLayout = findViewById(R.id.container);
        dividerLineTopHeader = findViewById(R.id.divider_line_top_header);
        activityTitle = findViewById(R.id.activityTitle);
        backButton = findViewById(R.id.back);
        searchIcon = findViewById(R.id.icon_search_dictionary);
        dictResultText = findViewById(R.id.tv_dict_result);
        headerContainer = findViewById(R.id.header_container);
        searchDictionaryContainer = findViewById(R.id.container_search_dictionary);
        searchEditText = findViewById(R.id.et_search_dictionary);
        // Lets the result TextView scroll its own content, so long definitions can be read without
        // a surrounding ScrollView.
        dictResultText.setMovementMethod(new ScrollingMovementMethod());
        // Runs before the try block, so the screen is themed even if loading the dictionary below
        // fails.
        applyTheme();
        try {
            Intent intent = getIntent();
            // With no "mode" extra the cast yields null and mode becomes null. Then neither branch
            // matches, and the layout's own title and hint stay.
            mode = (DictionaryLookupMode) intent.getSerializableExtra("mode");
            if (mode == DictionaryLookupMode.DictionaryLookupModeDictionary) {
                activityTitle.setText("Dictionary");
                searchEditText.setHint("Search Dictionary");
            } else if (mode == DictionaryLookupMode.DictionaryLookupModeThesaurus) {
                activityTitle.setText("Thesaurus");
                searchEditText.setHint("Search Thesaurus");
            }
            // Loading can throw. The catch only prints the trace, which leaves dictionary null and
            // posLabels unfilled.
            dictionary = Dictionary.getDefaultResourceInstance();
            posLabels.put(POS.ADJECTIVE, "adjective");
            posLabels.put(POS.ADVERB, "adverb");
            posLabels.put(POS.NOUN, "noun");
            posLabels.put(POS.VERB, "verb");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try, so the back button and text watcher are attached even when the
        // dictionary failed to load.
        backButton.setOnClickListener(new DictionaryCloseListener(this));
        searchEditText.addTextChangedListener(new DictionaryTextWatcher(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        ViewStyler.getInstance().styleStatusBar(this);
        // In touch mode a view must be focusable in touch mode for requestFocus to take effect, so
        // the search field gets focus on each resume.
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }

    /**
     * Every call reads the current ThemeSettings singleton values. Calling it again restyles the
     * same views without adding anything.
     */
    public void applyTheme() {
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().backIconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleColor, ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().textStyle, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(dictResultText, ThemeSettings.getInstance().bodyColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyStyle, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(dividerLineTopHeader, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().setBackgroundHex(containerLayout, ThemeSettings.getInstance().containerColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().tintImage(searchIcon, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().styleEditTextColor(searchEditText, ThemeSettings.getInstance().bodyColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyStyle, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(searchDictionaryContainer, ThemeSettings.getInstance().surfaceColor);
    }
}
