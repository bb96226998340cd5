/*
 * Drives the note editor through Robolectric: rhyme highlighting, rhyme suggestions at the cursor,
 * and the settings panel's social check, dictionary, thesaurus, fonts and themes. Each test opens
 * the editor on a note from the base class, clicks views the activity exposes as fields, and
 * checks the stored preferences, the editor's widgets or the next activity started. colours turns
 * the editor's highlight areas into a map from word to colour, so a test can check which words
 * share a colour. The tools that need the bundle open ProVersionActivity until buyProBundle has
 * run.
 */
package com.zalvolio.rhymersblock.rhymebook;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.DictionaryLookupActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.Activities.SelectFontActivity;
import com.zalvolio.rhymersblock.Activities.ThemeDetailActivity;
import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.StartApp;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.billing.FontCache;
import app.billing.ProgressOverlay;
import app.billing.ThemeFontManager;
import app.model.ThemeSettings;
import app.session.SessionManager;

public class EditorTest extends RhymeTest {

    /** The highlighted words of the editor, with their colours. */
    static Map<String, Integer> colours(AddNewRhymeActivity editor) {
        Map<String, Integer> out = new HashMap<>();
        String text = editor.contentEditText.getText().toString();
        for (LinedEditText.HighlightArea area : editor.contentEditText.getHighlightAreas()) {
            out.put(text.substring(area.start, area.end), area.color);
        }
        return out;
    }

    @Test
    public void rhymingWordsShareAColourAndTheEyeAndTheSwitchTurnItOff() {
        AddNewRhymeActivity editor = editor(note("Song", "I saw a cat on the mat\nthe day was gray", null, 1000));
        editor.contentEditText.setSelection(0);
        // Highlighting does not appear at once, so the test waits until "gray", the last word of
        // the second line, has a colour.
        await(() -> colours(editor).containsKey("gray"));
        Map<String, Integer> colours = colours(editor);
        assertEquals(colours.get("cat"), colours.get("mat"));
        assertEquals(colours.get("day"), colours.get("gray"));
        // cat with mat and day with gray form two rhyme groups, and the two groups must get
        // different colours.
        assertNotEquals(colours.get("cat"), colours.get("day"));

        // The eye icon stores false under rhyme_highlighting_enabled and removes every highlight
        // area at once.
        editor.eyeIcon.performClick();
        assertFalse(SessionManager.INSTANCE.getPrefs().getBoolean("rhyme_highlighting_enabled", true));
        assertTrue(colours(editor).isEmpty());

        editor.settingsIcon.performClick();
        // The switch in the settings panel turns highlighting back on, and the highlights come
        // back asynchronously.
        editor.rhymeHighlightSwitch.performClick();
        assertTrue(SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        await(() -> colours(editor).containsKey("gray"));
    }

    @Test
    public void theWordAtTheCursorGetsRhymesCursesOnlyWhenAllowedAndATapInsertsOne() {
        AddNewRhymeActivity editor = editor(note("Song", "good luck", null, 1000));
        editor.contentEditText.requestFocus();
        keyboard(editor, true);
        // Offset 9 is the end of "good luck", so the word at the cursor is "luck". While curses
        // are allowed, its suggestions include both "duck" and the explicit word.
        editor.contentEditText.setSelection(9);
        await(() -> editor.rhymeAdapter.words.contains("duck"));
        assertTrue(editor.rhymeAdapter.words.contains("fuck"));
        assertEquals(View.VISIBLE, editor.suggestionsRecycler.getVisibility());

        // the Settings switch for explicit words, off
        SessionManager.INSTANCE.getPrefs().edit().putBoolean("curses_enabled", false).commit();
        // Moving the cursor away and back makes the suggestions load again under the new setting.
        editor.contentEditText.setSelection(0);
        editor.contentEditText.setSelection(9);
        await(() -> editor.rhymeAdapter.words.contains("duck") && !editor.rhymeAdapter.words.contains("fuck"));

        // The row has to be scrolled into view and laid out before click can find it by its text.
        editor.suggestionsRecycler.scrollToPosition(editor.rhymeAdapter.words.indexOf("duck"));
        idle();
        click(editor.suggestionsRecycler, "duck");
        // The tapped word is added at the cursor with a space on each side, giving exactly "good
        // luck duck ".
        assertEquals("good luck duck ", editor.contentEditText.getText().toString());

        keyboard(editor, false);
        // With the keyboard hidden, the suggestion strip is gone rather than just invisible.
        assertEquals(View.GONE, editor.suggestionsRecycler.getVisibility());
    }

    @Test
    public void theSocialCheckOfANewNoteNotYetSavedDoesNothing() {
        // A bare intent opens the editor on a new note that was never saved. editorScreen keeps
        // the controller in the base-class field.
        editorScreen = open(AddNewRhymeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddNewRhymeActivity.class));
        AddNewRhymeActivity editor = editorScreen.get();
        editor.settingsIcon.performClick();
        editor.refreshContainer.performClick();
        idle();
        // No overlay registered for the root view means the social check started no work for the
        // unsaved note.
        assertNull(ProgressOverlay.layoutOverlays.get(editor.findViewById(android.R.id.content).getRootView()));
    }

    @Test
    public void theDictionaryShowsNumberedGlossesAndTheThesaurusSynonymsWithTheBundle() {
        AddNewRhymeActivity editor = editor(note("Song", "x", null, 1000));
        editor.settingsIcon.performClick();
        editor.dictionaryContainer.performClick();
        // Without the bundle, the dictionary entry opens the Pro screen instead.
        next(ProVersionActivity.class);

        buyProBundle();
        editor.dictionaryContainer.performClick();
        DictionaryLookupActivity dictionary = next(DictionaryLookupActivity.class);
        // Setting the search text is enough to produce a result. The glosses start with the word,
        // its part of speech and a first numbered entry.
        dictionary.searchEditText.setText("rhyme");
        String glosses = dictionary.dictResultText.getText().toString();
        assertTrue(glosses, glosses.startsWith("rhyme (noun)\n\n1. "));

        editor.thesaurusContainer.performClick();
        DictionaryLookupActivity thesaurus = next(DictionaryLookupActivity.class);
        thesaurus.searchEditText.setText("happy");
        assertTrue(thesaurus.dictResultText.getText().toString().contains("glad"));
    }

    @Test
    public void aChosenFontAndSizeAreStoredAndUsedByTheEditorAProFontAsksToUnlock() {
        AddNewRhymeActivity editor = editor(note("Song", "x", null, 1000));
        editor.settingsIcon.performClick();
        editor.fontsContainer.performClick();
        SelectFontActivity fonts = next(SelectFontActivity.class);
        // Aileron is a Pro font. Selecting it shows the unlock button, and apply opens the Pro
        // screen instead of storing it, so current_font stays unset.
        click(fonts.fontList, "Aileron");
        assertEquals(View.VISIBLE, fonts.unlockProButton.getVisibility());
        fonts.applyFontButton.performClick();
        next(ProVersionActivity.class);
        assertNull(SessionManager.INSTANCE.getPrefs().getString("current_font", null));

        click(fonts.fontList, "Lato");
        // The test expects five presses to raise the size by only three points over the default.
        // For a default of 16, the stored size would be "19".
        int size = Integer.parseInt(ThemeSettings.getInstance().defaultFontSize) + 3; // at most
        for (int i = 0; i < 5; i++) fonts.increaseSizeButton.performClick();
        fonts.applyFontButton.performClick();
        assertEquals("lato_regular", SessionManager.INSTANCE.getPrefs().getString("current_font", null));
        assertEquals(String.valueOf(size), SessionManager.INSTANCE.getPrefs().getString("current_font_size", null));

        // Pausing and resuming the editor makes it apply the stored font again. It must use the
        // very instance held in FontCache, at the stored points times scaledDensity.
        editorScreen.pause().resume(); // back from the font screen
        assertSame(FontCache.fontCache.get("font/lato_regular.ttf"), editor.contentEditText.getTypeface());
        assertEquals(size * editor.getResources().getDisplayMetrics().scaledDensity, editor.contentEditText.getTextSize(), 0.01);
    }

    @Test
    public void theSevenThemesAreListedAFreeOneAppliedIsInForceAfterTheNextStart() throws Exception {
        AddNewRhymeActivity editor = editor(note("Song", "x", null, 1000));
        editor.settingsIcon.performClick();
        editor.themesContainer.performClick();
        ThemesOverviewActivity themes = next(ThemesOverviewActivity.class);
        assertEquals(7, themes.themesList.getAdapter().getItemCount());
        // Scrolling to the last row and back makes the rows bind, so shown can read their titles.
        themes.themesList.scrollToPosition(6);
        idle();
        assertTrue(shown(themes.themesList).contains("Bubble Gum"));
        themes.themesList.scrollToPosition(0);
        idle();

        // Space Black is offered as GO PRO, and choosing it leads to the Pro screen.
        click(themes.themesList, "Space Black");
        ThemeDetailActivity detail = next(ThemeDetailActivity.class);
        assertEquals("GO PRO", detail.useThemeText.getText().toString());
        detail.useThemeLayout.performClick();
        next(ProVersionActivity.class);

        click(themes.themesList, "Modern Light");
        detail = next(ThemeDetailActivity.class);
        // Modern Light is free, so its button reads USE THEME and applies it directly.
        assertEquals("USE THEME", detail.useThemeText.getText().toString());
        detail.useThemeLayout.performClick();

        // Clearing the manager's instance stands for a new process, so after the app start
        // ThemeSettings has to reflect the theme that was applied.
        ThemeFontManager.instance = null; // a new process
        StartApp.follow(2);
        assertEquals("Modern Light", ThemeSettings.getInstance().name);
    }
}
