/*
 * Finds rhyming words in the editor's text on a background HandlerThread and hands colored
 * highlight ranges to the editor on the main thread. colorText splits the text into
 * blank-line-separated paragraphs and pairs each word with every later word in the same paragraph
 * when they are fewer than four punctuation breaks apart. It tests each pair against
 * WordDictionary and gives each rhyming pair a shared color. Colors per uppercased word persist in
 * wordColors across runs, while per-position keys built by makeWordKey decide which occurrences
 * get highlighted. A revision counter, bumped on each request, lets later stages drop work for an
 * outdated request, and the worker thread colorText posts to is started by getInstance.
 */
package app.rhyme.color;

import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.FontMetricsLineHeightSpan;
import app.billing.ResultCallback;
import app.text.CommentTextFormatter;
import app.listeners.ColorUtils;
import app.model.ThemeSettings;

public class RhymeColorCoder {

    /**
     * Set lazily by getInstance, whose first call also starts workerThread.
     */
    public static RhymeColorCoder instance;

    /**
     * Creates the instance and starts workerThread together on the first call, so colorText, which
     * posts to that thread's looper, relies on this having run first; later calls return the same
     * object without starting the thread again.
     */
    public static RhymeColorCoder getInstance() {
        if (instance == null) {
            instance = new RhymeColorCoder();
            workerThread.start();
        }

        return instance;
    }

    /**
     * Text with a start and end offset; holds either a paragraph with offsets into the cleaned
     * full text, or an uppercased word with offsets relative to its paragraph string.
     */
    public class WordSpan {

        public String word;
        public int start;
        public int end;

        public WordSpan(String word, int start, int end) {
            this.word = word;
            this.start = start;
            this.end = end;
        }

    }

    /**
     * Background thread that runs the rhyme analysis; started by getInstance.
     */
    public static HandlerThread workerThread = new HandlerThread("RhymeColorCoder");

    public LinedEditText editor;
    public LinedEditText previewEditor;

    /**
     * Source string analysed by colorText; setEditor fills it from the editor's text, and
     * setColoringEnabled formats it back into the editor.
     */
    public String text;

    /**
     * Color per uppercased word, kept between runs so a word reuses its color; cleared by
     * setEditor and when coloring is disabled.
     */
    public HashMap<String, Integer> wordColors = new HashMap<String, Integer>();
    /**
     * Word spans keyed by the paragraph text itself, so identical paragraphs share one entry; the
     * highlight pass reads spans back from here.
     */
    public HashMap<String, ArrayList<WordSpan>> wordOccurrences = new HashMap<>();

    public boolean enabled = false;
    /**
     * Bumped on each accepted colorText request; background and main-thread steps compare it with
     * the value the job snapshotted and return early once a newer request has bumped it.
     */
    public int revision = 0;

    /**
     * Runs only when enabled, with text and an editor whose layout exists; otherwise returns
     * without calling the callback.
     */
    public void colorText(ResultCallback callback) {
        if (!enabled) {
            return;
        }

        if (this.text == null) {
            return;
        }

        if (this.editor == null || this.editor.getLayout() == null) {
            return;
        }

        // Bumping before posting marks any job still in flight as outdated.
        revision++;

        final RhymeColorCoder self = this;

        new Handler(workerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Snapshot taken when the job starts running on the worker thread, not when it was
                // posted.
                final int startRevision = revision;
                // Curly apostrophes are dropped, so paragraph and highlight offsets below refer to
                // this modified string rather than to text.
                final String modifiedText = self.text.replaceAll("’", "");

                final SpannableStringBuilder cleanText = new SpannableStringBuilder(modifiedText);

                if (startRevision != revision) {
                    if (callback != null) {
                        callback.onResult(null, null);
                    }
                }

                ArrayList<WordSpan> paragraphs= new ArrayList<>();
                HashMap<String, Integer> wordColorsToApply = new HashMap<>();
                HashMap<Integer, List<String>> colorGroups = new HashMap<>();

                // A match is a leading separator (string start or a blank line) plus text that
                // begins and ends with a non-space, followed by end of input or another blank
                // line. The two appended newlines give the last paragraph a blank line to end on.
                // Because start() covers the whole match, each paragraph string keeps its leading
                // separator and word offsets are relative to that.
                Matcher paragraphMatcher = Pattern
                        .compile("(\\A|\\A\\n|\\A\\s*|\\n\\s*\\n)(.*?\\S[\\s\\S]*?\\S)(?=(\\Z|\\s*\\n\\s*\\n))")
                        .matcher(modifiedText + "\n\n");

                while(paragraphMatcher.find()) {
                    if (startRevision != revision) {
                        if (callback != null) {
                            callback.onResult(null, null);
                        }
                    }

                    int start = paragraphMatcher.start();
                    int end = paragraphMatcher.end();

                    String paragraph = modifiedText.subSequence(start, end).toString();

                    paragraphs.add(new WordSpan(paragraph, start, end));

                    // Positions where a run of punctuation starts
                    ArrayList<Integer> breaks = new ArrayList<>();
                    boolean notPunctuation = true;

                    // For the paragraph a, b.\nc the breaks are 1 and 4: the newline at 5
                    // continues the run begun by the period, and only a non-punctuation character
                    // such as a space re-arms notPunctuation.
                    for (int i = 0; i < paragraph.length(); i++) {
                        if (isPunctuation(paragraph.charAt(i)) == true) {
                            if (notPunctuation == true) {
                                notPunctuation = false;
                                breaks.add(i);
                            }
                        }
                        else {
                            notPunctuation = true;
                        }
                    }

                    ArrayList<WordSpan> wordSpans = new ArrayList<>();

                    // Alternatives try a leading apostrophe, an inner one as in DON'T, a trailing
                    // one, then a plain word, so apostrophes stay part of the key used for
                    // dictionary lookup and coloring.
                    Matcher nonPunctuationMatcher = Pattern
                            .compile("('\\w+)|(\\w+'\\w+)|(\\w+')|(\\w+)")
                            .matcher(paragraph);

                    while (nonPunctuationMatcher.find()) {
                        if (startRevision != self.revision) {
                            if (callback != null) {
                                callback.onResult(null, null);
                            }
                        }

                        // The uppercased form is the key for both the dictionary and wordColors.
                        String firstWord = paragraph.subSequence(nonPunctuationMatcher.start(), nonPunctuationMatcher.end()).toString().toUpperCase();
                        wordSpans.add(new WordSpan(firstWord, nonPunctuationMatcher.start(), nonPunctuationMatcher.end()));

                        AtomicInteger breakSpotOne = new AtomicInteger(-1);
                        // Counts word gaps between this word and the next punctuation break;
                        // compared later with the second word's count when the pair spans breaks.
                        int firstSpaceCount = self.countSpacesUntilBreak(nonPunctuationMatcher.end(), paragraph, paragraph.length(), breakSpotOne);

                        // Rescans the whole paragraph; the start check below keeps only words
                        // after the first one, so each unordered pair is tested once.
                        Matcher secondNonPunctuationMatcher = Pattern
                                .compile("('\\w+)|(\\w+'\\w+)|(\\w+')|(\\w+)")
                                .matcher(paragraph);

                        while (secondNonPunctuationMatcher.find()) {
                            if (startRevision != self.revision) {
                                if (callback != null) {
                                    callback.onResult(null, null);
                                }
                            }

                            String secondWord = paragraph.subSequence(secondNonPunctuationMatcher.start(), secondNonPunctuationMatcher.end()).toString().toUpperCase();

                            if (secondNonPunctuationMatcher.start() <= nonPunctuationMatcher.start()) {
                                continue;
                            }

                            // Number of punctuation breaks between the two words
                            int firstStart = nonPunctuationMatcher.start();
                            int secondStart = secondNonPunctuationMatcher.start();

                            if (firstStart > secondStart) {
                                int swap = firstStart;
                                firstStart = secondStart;
                                secondStart = swap;
                            }

                            // Each loop yields the index of the last break at or before the word,
                            // stopping at the first break past it, and 0 when none precedes it.
                            // With breaks 5, 12 and 20, a word at 25 gets 2 and a word at 14 gets
                            // 1, a distance of 1.
                            int startIndex = 0;
                            for (int j = 0; j < breaks.size() && breaks.get(j) >= 0 && firstStart >= breaks.get(j); j++) {
                                startIndex = j;
                            }

                            int endIndex = 0;
                            for (int j = 0; j < breaks.size() && breaks.get(j) >= 0 && secondStart >= breaks.get(j); j++) {
                                endIndex = j;
                            }

                            int wordDistance = endIndex - startIndex;

                            // Pairs four or more breaks apart are never compared.
                            if (wordDistance >= 4) {
                                continue;
                            }

                            WordDictionary dictionary = WordDictionary.getInstance();
                            // Pairs in the same break segment use the dictionary score; other
                            // pairs use the phoneme walk below.
                            boolean sameLine = wordDistance == 0;
                            dictionary.ensureLoaded();

                            boolean rhymes;

                            if (sameLine) {
                                // Words shorter than two letters never rhyme, nor do words missing
                                // from entries.
                                if (firstWord.length() < 2) {
                                    rhymes = false;
                                }
                                else if (secondWord.length() < 2) {
                                    rhymes = false;
                                }
                                else {
                                    WordEntry firstEntry = dictionary.entries.get(firstWord.toUpperCase());
                                    WordEntry secondEntry = dictionary.entries.get(secondWord.toUpperCase());

                                    if (firstEntry == null || secondEntry == null) {
                                        rhymes = false;
                                    }
                                    else {
                                        // The result is read from secondEntry.score after
                                        // scoreAgainst runs; above 750 counts as a rhyme.
                                        dictionary.scoreAgainst(firstEntry, secondEntry, false);
                                        rhymes = secondEntry.score > 750;
                                    }
                                }
                            }
                            else if (firstWord.length() < 2 || secondWord.length() < 2) {
                                rhymes = false;
                            }
                            else {
                                WordEntry firstEntry = dictionary.entries.get(firstWord.toUpperCase());
                                WordEntry secondEntry = dictionary.entries.get(secondWord.toUpperCase());

                                if (firstEntry != null && secondEntry != null) {
                                    PhoneticCode firstPronunciation = firstEntry.codes;
                                    PhoneticCode secondPronunciation = secondEntry.codes;
                                    int[] firstPhonemes = firstPronunciation.values;
                                    int[] secondPhonemes = secondPronunciation.values;
                                    // Both indexes start at the last phoneme; one compatible pair
                                    // anywhere in the walk is enough to count as a rhyme.
                                    int firstIndex = firstPronunciation.length - 1;
                                    int secondIndex = secondPronunciation.length - 1;
                                    int matches = 0;

                                    // Walk both pronunciations from the end, skipping phonemes whose upper bits are zero
                                    while (firstIndex >= 0 && secondIndex >= 0) {
                                        int firstPhoneme = firstPhonemes[firstIndex];
                                        int secondPhoneme = secondPhonemes[secondIndex];
                                        int firstMarker = firstPhoneme >> 14;

                                        // Only the first index moves here, so the second phoneme
                                        // waits until the first side reaches a marked phoneme.
                                        if (firstMarker == 0) {
                                            firstIndex--;
                                        }
                                        else {
                                            int secondMarker = secondPhoneme >> 14;

                                            // When the second phoneme is unmarked only secondIndex
                                            // steps back; when both are marked they are compared
                                            // and both step back. The walk ends as soon as either
                                            // side runs out.
                                            if (secondMarker != 0) {
                                                if (firstMarker != 0 && secondMarker != 0 && dictionary.isCompatible(firstPhoneme, secondPhoneme)) {
                                                    matches++;
                                                }

                                                firstIndex--;
                                            }

                                            secondIndex--;
                                        }
                                    }

                                    rhymes = matches >= 1;
                                }
                                else {
                                    rhymes = false;
                                }
                            }

                            if (rhymes == false) {
                                continue;
                            }

                            AtomicInteger breakSpotTwo = new AtomicInteger(-2);
                            int secondSpaceCount = self.countSpacesUntilBreak(secondNonPunctuationMatcher.end(), paragraph, paragraph.length(), breakSpotTwo);

                            // Across breaks, both words must have the same number of word gaps
                            // before their next break, e.g. two line-final words both count 0;
                            // same-segment pairs skip this test.
                            if (wordDistance != 0 && firstSpaceCount != secondSpaceCount) {
                                continue;
                            }

                            Integer firstWordColor = self.wordColors.get(firstWord);
                            Integer secondWordColor = self.wordColors.get(secondWord);

                            Integer colorToUse = null;

                            // When exactly one word has a color the other adopts it and wordColors
                            // records that; when neither has one a fresh color is made for both.
                            if (firstWordColor == null || secondWordColor == null) {
                                if (secondWordColor == null && firstWordColor != null) {
                                    colorToUse = firstWordColor;
                                    self.wordColors.put(secondWord, firstWordColor);
                                    secondWordColor = firstWordColor;
                                }
                                else if (secondWordColor != null && firstWordColor == null) {
                                    colorToUse = secondWordColor;
                                    self.wordColors.put(firstWord, secondWordColor);
                                    firstWordColor = secondWordColor;
                                }
                                else {
                                    int accentColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor);

                                    // Perceived brightness of the accent color
                                    boolean isLightTheme = false;

                                    if (accentColor != android.R.color.transparent) {
                                        int[] rgb = {Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)};
                                        double redPart = rgb[0] * rgb[0] * 0.241;
                                        double redGreenPart = rgb[1] * rgb[1] * 0.691 + redPart;

                                        // Below 200 selects the light-theme ranges that follow.
                                        isLightTheme = (int) Math.sqrt(rgb[2] * rgb[2] * 0.068 + redGreenPart) < 200;
                                    }

                                    float colorMin = isLightTheme ? 0.65f : 0.12f;
                                    float colorMax = isLightTheme ? 0.5f : 0.1f;
                                    float brightnessMin = isLightTheme ? 0.63f : 1.0f;
                                    float brightnessMax = isLightTheme ? 0.6f : 1.0f;

                                    float[] hsbColor = new float[3];

                                    // Hue falls in 144 to 360 degrees. Saturation is colorMax plus
                                    // a random share scaled by 1/colorMin, giving 0.5 to about
                                    // 0.73 for light and 0.1 to about 0.27 for dark; value is
                                    // about 0.6 to 0.65 for light and exactly 1.0 for dark.
                                    hsbColor[0] = ((float) Math.random() / 1.0f * 0.6f + 0.4f) * 360;
                                    hsbColor[1] = (colorMin - colorMax) * ((float) Math.random() / colorMin) + colorMax;
                                    hsbColor[2] = (brightnessMin - brightnessMax) * ((float) Math.random() / brightnessMin) + brightnessMax;

                                    int newColor = Color.HSVToColor(hsbColor);

                                    self.wordColors.put(firstWord, newColor);
                                    self.wordColors.put(secondWord, newColor);

                                    firstWordColor = newColor;
                                    secondWordColor = newColor;

                                    colorToUse = firstWordColor;
                                }
                            }
                            else if (firstWordColor.equals(secondWordColor) == false) {
                                // Storing an empty list lets the repaint loop below iterate even
                                // when the first color has no positions yet in this run.
                                if (colorGroups.get(firstWordColor) == null) {
                                    colorGroups.put(firstWordColor, new ArrayList<String>());
                                }

                                // With two different colors the second one wins: the first word is
                                // remapped in wordColors and every position key recorded under the
                                // first color this run is repainted in wordColorsToApply.
                                colorToUse = secondWordColor;

                                self.wordColors.put(firstWord, secondWordColor);

                                for (String word : colorGroups.get(firstWordColor)) {
                                    wordColorsToApply.put(word, secondWordColor);
                                }
                            }
                            else {
                                colorToUse = firstWordColor;
                            }

                            if (firstWordColor != null && secondWordColor != null) {
                                // Keys combine word, paragraph start and word offset, so only
                                // these two occurrences are painted, not every occurrence of the
                                // words.
                                wordColorsToApply.put(self.makeWordKey(firstWord, nonPunctuationMatcher.start(), paragraphMatcher.start()), colorToUse);
                                wordColorsToApply.put(self.makeWordKey(secondWord, secondNonPunctuationMatcher.start(), paragraphMatcher.start()), colorToUse);

                                // Recording each painted key under its color lets a later merge
                                // repaint the whole group at once.
                                List<String> group = colorGroups.get(colorToUse);

                                if (group == null) {
                                    group = new ArrayList<>();
                                    colorGroups.put(colorToUse, group);
                                }

                                group.add(self.makeWordKey(firstWord, nonPunctuationMatcher.start(), paragraphMatcher.start()));
                                group.add(self.makeWordKey(secondWord, secondNonPunctuationMatcher.start(), paragraphMatcher.start()));
                            }
                        }
                    }

                    // Stored after every word of the paragraph is collected; the highlight pass
                    // reads the spans back by paragraph text.
                    self.wordOccurrences.put(paragraph, wordSpans);
                }

                // A newer request makes this job stop without building highlights or calling the
                // callback.
                if (startRevision != self.revision) {
                    return;
                }

                ArrayList<LinedEditText.HighlightArea> highlightAreas = new ArrayList<>();

                for (WordSpan paragraph : paragraphs) {
                    List<WordSpan> words =  wordOccurrences.get(paragraph.word);

                    for (WordSpan word : words) {
                        int selectionStart = self.getEditor().getSelectionStart();

                        // Skips a word when the selection start lies after its start and up to its
                        // end, compared with the paragraph-relative offsets; for a span of 4 to 7
                        // that is 5, 6 or 7.
                        if (selectionStart > word.start && selectionStart < word.end + 1) {
                            continue;
                        }

                        // Words with no key in wordColorsToApply were not in any rhyming pair this
                        // run.
                        Integer color = wordColorsToApply.get(self.makeWordKey(word.word, word.start, paragraph.start));

                        if (color == null) {
                            continue;
                        }

                        if (startRevision != self.revision || (editor == null || editor.getLayout() == null)) {
                            return;
                        }

                        // Adding the paragraph start turns the word's relative offsets into
                        // offsets in the cleaned text.
                        highlightAreas.add(new LinedEditText.HighlightArea(paragraph.start + word.start, paragraph.start + word.end, color));
                    }
                }

                if (startRevision != self.revision) {
                    return;
                }

                // Editor changes happen on the main thread, after one more revision check.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (startRevision != self.revision) {
                            return;
                        }

                        // Selection is saved before setHighlightAreas and restored afterwards,
                        // clamped to the text length, e.g. a cursor at 120 in 100 characters
                        // becomes 100.
                        int cursorStart = self.getEditor().getSelectionStart();
                        int cursorEnd = self.getEditor().getSelectionEnd();

                        cleanText.setSpan(new FontMetricsLineHeightSpan(editor.getPaint()), 0, cleanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        self.getEditor().setHighlightAreas(highlightAreas);

                        self.getEditor().setSelection(
                                Math.min(Math.max(0, (int)self.editor.getText().length()), cursorStart),
                                Math.min(Math.max(0, (int)self.editor.getText().length()), cursorEnd));

                        if (callback != null) {
                            callback.onResult(null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Never returns null: without an editor it builds a new, unattached LinedEditText on every
     * call and does not store it.
     */
    public final LinedEditText getEditor() {
        if (this.editor == null) {
            LinedEditText editor = new LinedEditText(RBApplication.appContext);
            return editor;
        }
        else {
            return this.editor;
        }
    }

    /**
     * CAT at offset 4 in the paragraph starting at 10 gives CAT-10-4, so equal words at different
     * places get different keys.
     */
    public String makeWordKey(String word, int start, int paragraphStart) {
        return word + "-" + paragraphStart + "-" + start;
    }

    /**
     * Scans from index to the first punctuation character, counting each run of spaces once and
     * storing that character's position in breakIndex; a space run right before it is taken back
     * off. From the end of CAT in CAT SAT ON MAT followed by a newline the count is 3, and an
     * extra space before the newline still gives 3. Only the space character counts, tabs act like
     * letters, and with no punctuation the scan ends at paragraphLength with trailing spaces
     * counted.
     */
    public int countSpacesUntilBreak(int index, String paragraph, int paragraphLength, AtomicInteger breakIndex) {
        boolean needsCount = true;
        int spaceCount = 0;
        for (int i = index; i < paragraphLength; i++) {
            char c = paragraph.charAt(i);

            if (c == ' ') {
                if (needsCount == true) {
                    spaceCount++;
                    needsCount = false;
                }
            }
            else if (isPunctuation(c) == true) {
                if (needsCount == false) {
                    spaceCount--;
                }

                breakIndex.set(i);
                break;
            }
            else {
                needsCount = true;
            }
        }

        return spaceCount;
    }

    /**
     * Dereferences both editor and previewEditor, so both must be set first. Disabling reads the
     * selection before setText and restores it afterwards, rewrites the editor from text through
     * CommentTextFormatter, empties the preview and forgets all word colors.
     */
    public void setColoringEnabled(boolean enabled) {
        this.enabled = enabled;

        this.editor.setHighlightingEnabled(enabled);

        if (enabled == false) {
            int cursorStart = this.editor.getSelectionStart();
            int cursorEnd = this.editor.getSelectionEnd();

            this.editor.setText(CommentTextFormatter.format(this.text));
            this.previewEditor.setText(null);

            this.editor.setSelection(cursorStart, cursorEnd);

            this.wordColors.clear();
        }
    }

    /**
     * Setting the same editor again keeps text and colors; any change, including null, resets text
     * from the new editor or to an empty string and clears wordColors.
     */
    public void setEditor(LinedEditText editor) {
        if (this.editor == editor) {
            return;
        }

        this.editor = editor;

        if (editor != null) {
            this.text = editor.getText().toString();
        }
        else {
            this.text = "";
        }

        this.wordColors.clear();
    }

    /**
     * Break characters for segment and space counting; newline and carriage return are included,
     * so every line ending is a break.
     */
    public boolean isPunctuation(char c) {
        return c == '.' || c == ',' || c == '/' || c == '\\' || c == '"' || c == '\n' || c == '\r';
    }

}
