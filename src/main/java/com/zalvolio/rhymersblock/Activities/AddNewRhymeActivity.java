/*
 * Full-screen note editor. onCreate reads the "noteId" extra, binds the views and their listeners,
 * styles them from the ThemeSettings singleton, then loads the stored title, text and audio track.
 * Each edit to the body goes through refreshEditorText, which waits for a pause in typing and then
 * hands the text to the RhymeColorCoder singleton for coloring. Caret moves and keyboard changes
 * call updateRhymeSuggestions, which takes the word around the selection and searches for rhymes
 * on the shared rhymeThread looper. Results are posted back to the main thread only if that word
 * is still current. saveNote writes the editor back through NoteDataManager on back press and from
 * the player callback, and a Timer runs an AutosaveTimerTask every 15 seconds while the activity
 * is resumed.
 */
package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.Utils.CustomScrollView;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

import app.billing.AdManager;
import app.billing.FontMetricsLineHeightSpan;
import app.billing.InAppReviewPrompter;
import app.billing.SoundCloudPlayer;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.billing.ProfanityFilter;
import app.listeners.AddNewRhymeNoteSocialListener;
import app.listeners.AddNewRhymePromoteListener;
import app.listeners.AddNewRhymeThemesListener;
import app.listeners.AddRhymeButtonListener;
import app.listeners.AddRhymeToggleListener;
import app.listeners.AddRhymeVisibilityRunnable;
import app.listeners.AddToFolderListener;
import app.listeners.AutosaveTimerTask;
import app.listeners.ColorUtils;
import app.listeners.DeleteConfirmDialogListener;
import app.listeners.OpenFontClickListener;
import app.listeners.OpenThemesClickListener;
import app.listeners.PasscodeGuardActivity;
import app.listeners.PrivacyToggleListener;
import app.listeners.RhymeToggleListener;
import app.listeners.ShareDialogListener;
import app.listeners.SoundCloudOptionListener;
import app.listeners.SuggestionsRunnable;
import app.listeners.WelcomeModeRunnable;
import app.model.Note;
import app.model.ThemeSettings;
import app.database.NoteDataManager;
import app.rhyme.color.PhoneticCode;
import app.rhyme.color.RhymeColorCoder;
import app.rhyme.color.ScoreComparator;
import app.rhyme.color.SearchTree;
import app.rhyme.color.WordDictionary;
import app.rhyme.color.WordEntry;
import app.session.SessionManager;
import app.session.SyncManager;
import app.ui.lists.WordSuggestionsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * Fields are public, and each click listener and runnable gets this activity in its constructor.
 * The keyboard, suggestion and text-refresh flags below are shared state across onCreate's
 * callbacks, refreshEditorText and updateRhymeSuggestions.
 */
public class AddNewRhymeActivity extends PasscodeGuardActivity {

    /**
     * The editor the user types into and the text that is saved. highlightEditText gets the same
     * font and size but a transparent text color in refreshHeaderTheme, and refreshEditorText
     * hands it to RhymeColorCoder as previewEditor.
     */
    public LinedEditText contentEditText = null;
    public LinedEditText highlightEditText = null;
    public TextView titleEditText;

    /**
     * -1 means no stored note yet, and onCreate loads a note only when the id is above 0. saveNote
     * replaces the id with the one NoteDataManager.saveNote returns, so after the first save
     * getNote finds the newly created note.
     */
    public int noteId = -1;
    /**
     * Comes from the "parentFolder" extra. A stored note's own folderId overrides it, and so does
     * a non-empty folder-picker result. saveNote copies it into note.folderId on every save.
     */
    public String parentFolder = null;

    public TextView subtitleText;
    public TextView subtitleTwoText;
    public TextView activityTitleText;

    public LinearLayout menuTools;
    public ImageView backIcon, trashIcon, lockIcon, eyeIcon, settingsIcon, cloudIcon, startThemeIcon, moveNoteIcon;
    public ImageView rhymeHighlightIcon, dictionaryIcon, thesaurusIcon, themesIcon, fontsIcon, refreshIcon, promoteIcon, shareIcon;
    public CustomScrollView scrollView;

    public RelativeLayout container, dividerLine, headerContainer;
    public RelativeLayout dictionaryContainer, thesaurusContainer, themesContainer, fontsContainer, refreshContainer, promoteContainer;
    public RelativeLayout shareContainer, moveNoteContainer;
    public TextView rhymeHighlightText, dictionaryText, thesaurusText, themesText, fontsText, refreshText, promoteText;
    public TextView shareText, moveNoteText;
    public View dimContainer;
    public WordSuggestionsAdapter rhymeAdapter;
    public RecyclerView suggestionsRecycler;
    public SwitchCompat rhymeHighlightSwitch;
    public LinearLayout bottomBar;
    public RelativeLayout lineSeparatorOne, lineSeparatorTwo, lineSeparatorThree, lineSeparatorFour, lineSeparatorFive, lineSeparatorSix;
    public RelativeLayout lineSeparatorSeven, lineSeparatorEight;

    /**
     * Created in onResume only when null, and cancelled and nulled in both onPause and onStop, so
     * this activity holds at most one running timer.
     */
    public Timer autoSaveTimer;
    /**
     * Static, so every instance of this activity posts rhyme searches to the same background
     * thread. onCreate starts it only while getLooper() returns null, which HandlerThread does
     * before the thread is alive. Jobs posted to it run one after another.
     */
    public static HandlerThread rhymeThread = new HandlerThread("FindRhymesThread");


    /**
     * Set from the player's visibility at the moment the keyboard appears, just before hidePlayer
     * hides it. keyboardVisible is read by the background rhyme job, which gives up while the
     * keyboard is closed.
     */
    public boolean keyboardWasVisible = false;
    public boolean keyboardVisible = false;

    public ThemeSettings theme;

    /**
     * Set when the "isWelcomeMode" extra is true. While it is set, the scroll view's layout
     * listener pins the view to the top whenever the suggestion bar is visible.
     */
    public boolean welcomeMode = false;
    /**
     * The most recent word sent for a rhyme search. Each queued search compares its own word
     * against this field before and after the lookup, and drops out if it no longer matches. It is
     * cleared at the start of each updateRhymeSuggestions call and when the keyboard closes.
     */
    public String lastRhymeWord = null;
    public int unusedCounter = 0;

    /**
     * onActivityResult only updates parentFolder for results that carry this request code.
     */
    public int pickRequestCode = 9;

    /**
     * lastSavedText is the last text handed to the coloring path, and a matching text skips a
     * non-forced refresh. pendingText is the newest snapshot, which delayed refreshes compare
     * against. updatingText is true while refreshEditorText rewrites the editor, so the text
     * watcher leaves the highlight areas alone.
     */
    public String lastSavedText = null;
    public String pendingText = null;
    public boolean updatingText = false;

    /**
     * Re-reads every color and font from the ThemeSettings singleton and applies them to menu
     * labels, subtitles, the header title, icons, separators and backgrounds. onCreate and
     * onResume both call it, so theme changes made elsewhere show up on return.
     */
    public void applyTheme() {
        ViewStyler.getInstance().styleTextViewColor(dictionaryText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(thesaurusText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(fontsText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(themesText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(rhymeHighlightText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(shareText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(promoteText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(refreshText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(moveNoteText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(subtitleText, ThemeSettings.getInstance().subtitleColor, ThemeSettings.getInstance().subtitleFontName, ThemeSettings.getInstance().fontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(subtitleTwoText, ThemeSettings.getInstance().subtitleColor, ThemeSettings.getInstance().subtitleTwoFontName, ThemeSettings.getInstance().fontSize, getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(activityTitleText, ThemeSettings.getInstance().titleColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().titleSize, getApplicationContext());
        ViewStyler.getInstance().tintImage(rhymeHighlightIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(dictionaryIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(thesaurusIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(themesIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(shareIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(fontsIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(refreshIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(promoteIcon, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(moveNoteIcon, ThemeSettings.getInstance().iconColor);

        // Theme colors are stored as hex strings without a leading '#', so one is prepended before
        // Color.parseColor.
        suggestionsRecycler.setBackgroundColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
        // SRC_ATOP tints only the thumb's drawn pixels with the switch color and leaves its shape
        // intact.
        rhymeHighlightSwitch.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder().append("#"), ThemeSettings.getInstance().switchColor),
                PorterDuff.Mode.SRC_ATOP);

        ViewStyler.getInstance().tintImage(backIcon, ThemeSettings.getInstance().secondaryIconTint);

        Color.parseColor("#" + theme.iconColor);
        Color.parseColor("#" + theme.iconTint);

        ViewStyler.getInstance().setBackgroundHex(dividerLine, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(startThemeIcon, ThemeSettings.getInstance().secondaryIconTint);
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().dividerColor);

        ViewStyler.getInstance().setBackgroundHex(lineSeparatorOne, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorThree, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorTwo, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorFour, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorFive, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorSix, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorSeven, ThemeSettings.getInstance().lineSeparatorColor);
        ViewStyler.getInstance().setBackgroundHex(lineSeparatorEight, ThemeSettings.getInstance().lineSeparatorColor);

        // The tools menu background must be a LayerDrawable whose first layer is a
        // GradientDrawable; any other background makes these casts throw ClassCastException. Only
        // that first layer's fill color is changed.
        LayerDrawable menuPanelBG = (LayerDrawable) menuTools.getBackground();
        GradientDrawable menuPanelBGCircle = (GradientDrawable) menuPanelBG.getDrawable(0);
        menuPanelBGCircle.setColor(Color.parseColor("#" + ThemeSettings.getInstance().headerColor));

        // updateLockIcon swaps in a new lock drawable, so the iconTint applied to lockIcon below
        // lands on the new image.
        updateLockIcon();
        ViewStyler.getInstance().setBackgroundHex(bottomBar, ThemeSettings.getInstance().bottomBarColor);
        ViewStyler.getInstance().tintImage(lockIcon, ThemeSettings.getInstance().iconTint);
        ViewStyler.getInstance().tintImage(eyeIcon, ThemeSettings.getInstance().iconTint);
        ViewStyler.getInstance().tintImage(settingsIcon, ThemeSettings.getInstance().iconTint);
        ViewStyler.getInstance().tintImage(trashIcon, ThemeSettings.getInstance().iconTint);

        Log.d("itemtext", "this was called");

    }

    /**
     * Shows the unlock image when the stored note's isPublic flag is true and the lock image
     * otherwise. A note that has not been saved yet leaves the icon as it is.
     */
    public void updateLockIcon() {

        Note currentNote = getNote();

        if (currentNote != null) {
            boolean privNote = currentNote.isPublic;

            Drawable drawable;
            if (privNote) {
                drawable = getResources().getDrawable(R.drawable.unlock, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.lock, null);
            }

            // The tint is set on the drawable itself before it is assigned, using the theme's
            // iconTint with '#' prepended.
            drawable.setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder().append("#"), ThemeSettings.getInstance().iconTint), PorterDuff.Mode.SRC_ATOP);
            lockIcon.setImageDrawable(drawable);
        }
    }

    // Re-runs rhyme coloring for the editor text, either right away or after a delay.
    public void refreshEditorText(boolean longDelay, boolean forceUpdate) {

        // snapshot the text so a delayed refresh is skipped when the text
        // has changed again in the meantime
        pendingText = contentEditText.getText().toString();
        // A non-forced call with unchanged text stops here. Forced callers are the first editor
        // layout, the end of onCreate and refreshHeaderTheme, and they always recolor. For
        // example, retyping text so it ends up the same as lastSavedText does nothing.
        if (!forceUpdate && pendingText.equals(lastSavedText)) {
            return;
        }

        final String snapshot = pendingText;

        // Debounces typing. Typing "a", "ab", "abc" within a second posts three runnables. The
        // first two find pendingText is now "abc", which differs from their snapshot, and stop.
        // Only the last one recolors, by calling back in with longDelay false.
        if (longDelay) {
            new Handler(RBApplication.appContext.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!snapshot.equals(pendingText)) {
                        return;
                    }

                    // The inner call reads the editor again and runs the early check again, so
                    // text that was colored in the meantime is not colored twice.
                    refreshEditorText(false, forceUpdate);
                }
            }, 1000);

            // revision is bumped as soon as a deferred refresh is queued, before any coloring
            // runs.
            RhymeColorCoder.getInstance().revision++;
            return;
        }


        // Recorded before coloring, so the watcher's nested call, set off by setText below,
        // matches this text and returns at the early check.
        lastSavedText = snapshot;

        RhymeColorCoder.getInstance().setEditor(contentEditText);
        // When the coder's preview editor is not this activity's highlight editor, it is pointed
        // here and seeded with the coder's previous text, because text is only replaced with the
        // new snapshot on the next line.
        if (RhymeColorCoder.getInstance().previewEditor != highlightEditText) {
            RhymeColorCoder.getInstance().previewEditor = highlightEditText;
            RhymeColorCoder.getInstance().previewEditor.setText(RhymeColorCoder.getInstance().text);
        }
        RhymeColorCoder.getInstance().text = snapshot;
        RhymeColorCoder.getInstance().revision++;
        // The highlighting setting is read again on each refresh, so toggling it takes effect on
        // the next refresh.
        RhymeColorCoder.getInstance().setColoringEnabled(SessionManager.INSTANCE.isRhymeHighlightingEnabled());


        RhymeColorCoder.getInstance().colorText(null);

        // setText fires the content watcher synchronously. This flag makes that watcher skip
        // trimming highlight areas. The watcher's own refreshEditorText call stops early because
        // lastSavedText already holds this text.
        updatingText = true;

        // setText resets the caret, so the selection is saved here and restored after the text is
        // replaced.
        int start = contentEditText.getSelectionStart();
        int end = contentEditText.getSelectionEnd();

        // re-apply the line height span over the whole text, keeping the selection
        Spannable text = new SpannableString(contentEditText.getText().toString());
        text.setSpan(new FontMetricsLineHeightSpan(contentEditText.getPaint()), 0, contentEditText.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentEditText.setText(text);
        // Each saved index is clamped to the new text length. For example, with 10 characters and
        // a saved start of 12, the selection goes to 10.
        contentEditText.setSelection(
                Math.min(Math.max(0, contentEditText.getText().length()), start),
                Math.min(Math.max(0, contentEditText.getText().length()), end));

        updatingText = false;
    }


    /**
     * The folder changes only for request code pickRequestCode with RESULT_OK and a non-empty
     * "result" extra. A cancelled pick or an empty result keeps the current folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    parentFolder = result;
                }
            }
        }
    }


    /**
     * The suggestions adapter calls back through this to reach the activity.
     */
    public interface RhymeListener {
        AddNewRhymeActivity getActivity();
    }

    /**
     * The type of the player's listener field. The anonymous SongUrlHandler in onCreate supplies
     * both onSongUrl and onSelected.
     */
    public interface SongUrlListener {
    }

    /**
     * The SoundCloud player's listener: UrlResultCallback hands it a new track URL, and
     * ResetRhymeClickListener calls onSelected(null) when the track is removed.
     */
    public abstract class SongUrlHandler implements SongUrlListener, PlayerCallback {
        /**
         * Captures the enclosing activity for whatever code holds the handler.
         */
        public final AddNewRhymeActivity activity = AddNewRhymeActivity.this;

        public abstract void onSongUrl(String songUrl);
    }

    /**
     * Receives the chosen track URL, or null when the track is removed.
     */
    public interface PlayerCallback {
        void onSelected(String songUrl);
    }


    /**
     * The first back press only closes an open tools menu. Otherwise the note is saved with
     * canBeDeleted true, so an empty title and body mark it deleted. The activity then finishes
     * and either asks for an in-app review or, when requestReview returns false, shows an
     * interstitial ad. The AdManager singleton is created with the application context if it is
     * missing.
     */
    @Override
    public void onBackPressed() {
        if (menuTools.getVisibility() == View.VISIBLE) {
            menuTools.setVisibility(View.GONE);
            dimContainer.setVisibility(View.GONE);
        } else {

            saveNote(null, true);

            finish();

            boolean requestReview = InAppReviewPrompter.getInstance().requestReview(this);
            if (!requestReview) {
                Context applicationContext = getApplicationContext();
                if (AdManager.instance == null) {
                    AdManager.instance = new AdManager(applicationContext);
                }
                AdManager.instance.showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }

        // Runs after both branches above.
        SoundCloudPlayer.getInstance().releasePlayer();
    }


    /**
     * Passed to KeyboardLayoutListener, which is registered as a global layout listener on the
     * root container.
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is inflated. -1 is the fallback when the extra is absent, and the
        // rest of onCreate then treats the editor as a new note.
        noteId = getIntent().getIntExtra("noteId", -1);
        setContentView(R.layout.activity_add_new_rhyme);

        // Starts the shared search thread on the first onCreate, and later instances reuse it.
        if (rhymeThread.getLooper() == null) {
            rhymeThread.start();
        }

        // Called with the application context before refreshHeaderTheme reads fonts from the same
        // singleton.
        ThemeFontManager.getInstance(this.getApplicationContext());
        theme = ThemeSettings.getInstance();

        titleEditText = findViewById(R.id.titleET);
        rhymeHighlightText = findViewById(R.id.tv_rhyme_highlight);
        dictionaryText = findViewById(R.id.tv_dictionary);
        thesaurusText = findViewById(R.id.tv_thesaurus);
        themesText = findViewById(R.id.tv_themes);
        fontsText = findViewById(R.id.tv_fonts);
        refreshText = findViewById(R.id.tv_refresh);
        promoteText = findViewById(R.id.tv_promote);
        shareText = findViewById(R.id.tv_share);
        activityTitleText = findViewById(R.id.activityTitle);
        moveNoteText = findViewById(R.id.tv_move_note);

        rhymeHighlightSwitch = findViewById(R.id.switch_rhyme_highlight);
        rhymeHighlightIcon = findViewById(R.id.iv_rhyme_highlight);
        dictionaryIcon = findViewById(R.id.iv_dictionary);
        thesaurusIcon = findViewById(R.id.iv_thesaurus);
        themesIcon = findViewById(R.id.iv_themes);
        fontsIcon = findViewById(R.id.iv_fonts);
        shareIcon = findViewById(R.id.iv_share);
        promoteIcon = findViewById(R.id.iv_promote);
        refreshIcon = findViewById(R.id.iv_refresh);
        shareIcon = findViewById(R.id.iv_share);

        contentEditText = findViewById(R.id.content_ET);
        highlightEditText = findViewById(R.id.highlight_ET);

        scrollView = findViewById(R.id.sv);

        startThemeIcon = findViewById(R.id.startThemeIV);
        moveNoteIcon = findViewById(R.id.iv_move_note);

        moveNoteContainer = findViewById(R.id.rl_move_note);
        menuTools = findViewById(R.id.menu_tools);
        suggestionsRecycler = findViewById(R.id.suggestionsRV);

        container = findViewById(R.id.container);
        backIcon = findViewById(R.id.back);
        dividerLine = findViewById(R.id.divider_line);
        dimContainer = findViewById(R.id.dim_container);
        headerContainer = findViewById(R.id.header_container);

        dictionaryContainer = findViewById(R.id.rl_dictionary);
        thesaurusContainer = findViewById(R.id.rl_thesaurus);
        fontsContainer = findViewById(R.id.rl_fonts);
        themesContainer = findViewById(R.id.rl_themes);
        shareContainer = findViewById(R.id.rl_share);
        promoteContainer = findViewById(R.id.rl_promote);
        refreshContainer = findViewById(R.id.rl_refresh);

        RelativeLayout rhymeHighlightContainer = findViewById(R.id.rl_rhyme_highlight);
        lineSeparatorThree = findViewById(R.id.line_separator_three);
        lineSeparatorTwo = findViewById(R.id.line_separator_two);
        lineSeparatorOne = findViewById(R.id.line_separator_one);
        lineSeparatorFour = findViewById(R.id.line_separator_four);
        lineSeparatorFive = findViewById(R.id.line_separator_five);
        lineSeparatorSix = findViewById(R.id.line_separator_six);
        lineSeparatorSeven = findViewById(R.id.line_separator_seven);
        lineSeparatorEight = findViewById(R.id.line_separator_eight);


        // Lets the root container itself take focus in touch mode.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        //dictionary listener
        dictionaryContainer.setOnClickListener(new DictionaryButtonListener(this));

        //thesaurus listener
        thesaurusContainer.setOnClickListener(new ThesaurusButtonListener(this));

        startThemeIcon.setOnClickListener(new OpenThemesClickListener(this));

        fontsContainer.setOnClickListener(new OpenFontClickListener(this));
        themesContainer.setOnClickListener(new AddNewRhymeThemesListener(this));
        promoteContainer.setOnClickListener(new AddNewRhymePromoteListener(this));
        refreshContainer.setOnClickListener(new AddNewRhymeNoteSocialListener(this));
        shareContainer.setOnClickListener(new ShareDialogListener(this));

        moveNoteContainer.setOnClickListener(new AddToFolderListener(this));

        subtitleText = findViewById(R.id.subtitle);
        subtitleTwoText = findViewById(R.id.subtitle_two);

        bottomBar = findViewById(R.id.bottom_bar);

        lockIcon = findViewById(R.id.option_lock);
        eyeIcon = findViewById(R.id.option_eye);
        settingsIcon = findViewById(R.id.option_settings);
        cloudIcon = findViewById(R.id.option_cloud);
        trashIcon = findViewById(R.id.option_trash);

        lockIcon.setOnClickListener(new PrivacyToggleListener(this));

        trashIcon.setOnClickListener(new DeleteConfirmDialogListener(this));


        eyeIcon.setOnClickListener(new AddRhymeToggleListener(this));

        settingsIcon.setOnClickListener(new AddRhymeButtonListener(this));

        cloudIcon.setOnClickListener(new SoundCloudOptionListener(this));

        // The switch is set to the stored setting before its listener is attached, so this initial
        // setChecked does not fire RhymeToggleListener.
        rhymeHighlightSwitch.setChecked(SessionManager.INSTANCE.isRhymeHighlightingEnabled());
        rhymeHighlightSwitch.setOnCheckedChangeListener(new RhymeToggleListener(this));

        // Both run before the note text is loaded. refreshHeaderTheme ends in a forced refresh of
        // the still-empty editor.
        applyTheme();
        refreshHeaderTheme();

        SoundCloudPlayer soundCloudPlayer = SoundCloudPlayer.getInstance();
        // Links the player singleton to this note. onSongUrl goes through saveNote with
        // canBeDeleted false, so adding a track never deletes an empty note. A non-null URL always
        // counts as a change, which triggers a sync.
        SongUrlListener songUrlListener = new SongUrlHandler() {
            public void onSongUrl(String songUrl) {
                saveNote(songUrl, false);
                SoundCloudPlayer.getInstance().addPlayerView();
                Log.d("testSounddebug", "on create song url added");
            }

            @Override
            public void onSelected(String songUrl) {
                // saveNote keeps the stored URL when given null, so the new one is written here.
                Note note = getNote();
                // Without a stored note there is nothing to update, so removing or choosing a
                // track before the first save changes nothing on disk.
                if (note != null) {
                    note.audioUrl = songUrl;
                    note.modifiedTime = Calendar.getInstance().getTimeInMillis();
                    note.locked = true;
                    NoteDataManager.saveNote(note);
                    SoundCloudPlayer.getInstance().track = note;
                    SyncManager.getInstance().startSync();
                }
            }
        };
        // The player is attached to this activity's root view, with no track until a stored note
        // with audio is loaded below or saveNote assigns one.
        soundCloudPlayer.rootView = container;
        soundCloudPlayer.activity = this;
        soundCloudPlayer.track = null;
        soundCloudPlayer.listener = songUrlListener;
        soundCloudPlayer.showToolsButton = true;
        soundCloudPlayer.enabled = true;

        // For stored notes this is replaced by the note's own folder further down.
        parentFolder = getIntent().getStringExtra("parentFolder");

        //set lines of note based on display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;

        contentEditText.setMinHeight(height);
        highlightEditText.setMinHeight(height);

        // autocorrect follows the user setting
        if (SessionManager.INSTANCE.isAutocorrectEnabled()) {
            contentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            contentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        final View activityRootView = findViewById(R.id.container);
        // When the keyboard opens, the menu, dim layer and bottom bar are hidden, the bottom
        // padding becomes 116 px, and the player is hidden after its visibility is recorded. When
        // it closes, suggestions are hidden, the padding drops to 30 px, lastRhymeWord is cleared
        // so queued searches drop out, and the bars come back 100 ms later.
        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {

                if (keyboardVisible) {
                    menuTools.setVisibility(View.GONE);
                    dimContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);

                    contentEditText.setPadding(contentEditText.getPaddingLeft(), contentEditText.getPaddingTop(), contentEditText.getPaddingRight(), 116);
                    // The highlight editor copies the content editor's left, top and right padding
                    // so the two stay aligned.
                    highlightEditText.setPadding(contentEditText.getPaddingLeft(), contentEditText.getPaddingTop(), contentEditText.getPaddingRight(), 116);
                    scrollView.setRvHeight(66);
                    AddNewRhymeActivity.this.keyboardVisible = true;

                    keyboardWasVisible = SoundCloudPlayer.getInstance().isPlayerVisible();
                    SoundCloudPlayer.getInstance().hidePlayer();
                    Log.d("testSounddebug", "ketyboard visible");
                } else {
                    // hide the suggestions while the keyboard is closed
                    suggestionsRecycler.setVisibility(View.GONE);
                    scrollView.setRvHeight(-999);

                    contentEditText.setPadding(contentEditText.getPaddingLeft(), contentEditText.getPaddingTop(), contentEditText.getPaddingRight(), 30);
                    highlightEditText.setPadding(contentEditText.getPaddingLeft(), contentEditText.getPaddingTop(), contentEditText.getPaddingRight(), 30);

                    AddNewRhymeActivity.this.keyboardVisible = false;
                    lastRhymeWord = null;
                    new Handler().postDelayed(new AddRhymeVisibilityRunnable(AddNewRhymeActivity.this, View.VISIBLE), 100);
                }

                // Runs in both states. When the keyboard has just closed, the queued job sees
                // keyboardVisible false and returns without searching.
                updateRhymeSuggestions(contentEditText.getSelectionStart(), contentEditText.getSelectionEnd());
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, activityRootView, keyboardVisibilityListener));


        //setup suggestions
        this.rhymeAdapter = new WordSuggestionsAdapter(getApplicationContext(), new RhymeListener() {
            @Override
            public AddNewRhymeActivity getActivity() {
                return AddNewRhymeActivity.this;
            }
        });
        suggestionsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        suggestionsRecycler.setLayoutManager(mLayoutManager);
        suggestionsRecycler.setAdapter(this.rhymeAdapter);

        this.rhymeAdapter.words = new ArrayList<>();
        this.rhymeAdapter.notifyDataSetChanged();


        // Id 0 and below count as no stored note. The note's text is set last, and that setText
        // fires the content watcher, which queues a deferred refresh.
        if (noteId > 0) {
            Note note = getNote();
            if (note != null) {
                // A saved note stays in its own folder, whichever list it was opened from.
                parentFolder = note.folderId;
                titleEditText.setText(note.title);
                if (!TextUtils.isEmpty(note.audioUrl)) {
                    SoundCloudPlayer.getInstance().track = note;
                    SoundCloudPlayer.getInstance().addPlayerView();
                    Log.d("testSounddebug", "on create, song is ok");
                }
                if (!TextUtils.isEmpty(note.getText())) {
                    contentEditText.setText(note.getText());
                }
            }
        }

        // Uses the same save-and-finish path as the hardware back button.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // A blank title resets the header to the default title. A non-empty title does not
                // change the header here.
                if (TextUtils.isEmpty(text.toString().trim())) {
                    activityTitleText.setText("Rhymer's Block");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Redraws the editor, including its ruled lines, after every edit.
                contentEditText.postInvalidate();

                if (TextUtils.isEmpty(titleEditText.getText().toString().trim()) && TextUtils.isEmpty(text.toString().trim())) {
                    activityTitleText.setText("Rhymer's Block");
                }

                // Non-empty text is colored after the one-second debounce. Clearing all text
                // recolors at once, because longDelay is false for an empty string.
                refreshEditorText(!TextUtils.isEmpty(text), false);

                if (!updatingText) {
                    // drop highlight areas that contain or follow the edit position
                    RhymeColorCoder rC = RhymeColorCoder.getInstance();
                    if (rC.enabled) {
                        ArrayList<LinedEditText.HighlightArea> list = rC.getEditor().getHighlightAreas();
                        ArrayList<LinedEditText.HighlightArea> removeList = new ArrayList<>();
                        for (LinedEditText.HighlightArea hl : list) {
                            int start2 = hl.start;
                            int end2 = hl.end;
                            // For an edit at position 10, an area 5..12 is dropped because it
                            // contains the edit, 12..15 is dropped because it starts after it, and
                            // 2..8 is kept. Dropped areas are redrawn by the next coloring pass.
                            if (start >= start2 && start <= end2 || start2 >= start) {
                                removeList.add(hl);
                            }
                        }

                        list.removeAll(removeList);
                        rC.getEditor().setHighlightAreas(list);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // refresh the rhyme suggestions whenever the selection moves
        contentEditText.selectionListeners.add(new LinedEditText.SelectionListener() {
            @Override
            public void onSelectionChange(int start, int end) {
                updateRhymeSuggestions(start, end);
            }
        });

        contentEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom is 0 only on the editor's first layout, so a forced recolor runs once
                // the editor has real dimensions.
                if (oldBottom == 0) {
                    // first layout of the editor
                    refreshEditorText(false, true);
                }
            }
        });

        dimContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolsMenu();
            }
        });

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the top of the note in view while the suggestion bar is showing in welcome
                // mode.
                if (welcomeMode && suggestionsRecycler.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, 0);
                }
            }
        });

        // The welcome text ends with a space and the caret goes to the end. updateRhymeSuggestions
        // steps back over that space, so the first suggestions are for "typing".
        // WelcomeModeRunnable runs three seconds later on the main looper.
        if (getIntent().getBooleanExtra("isWelcomeMode", false)) {
            titleEditText.setText("Welcome to Rhymer's Block");
            contentEditText.setText("Rhymer's Block shows you rhyme suggestions as you're typing ");
            contentEditText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Asks the input method to show the keyboard so the suggestion bar can appear without
            // a tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // set cursor to end
            contentEditText.setSelection(contentEditText.getText().length());
            scrollView.scrollTo(0, 0);
            welcomeMode = true;

            new Handler(RBApplication.appContext.getMainLooper()).postDelayed(new WelcomeModeRunnable(this), 3000);
        }

        // Forced after the text is loaded. The deferred refresh queued by the load's setText then
        // finds lastSavedText already equal to the text and stops at the early return.
        refreshEditorText(false, true);
    }


    /**
     * onPause and onStop both cancel the timer. Whichever runs first stops and nulls it, and the
     * other finds null.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
            autoSaveTimer.purge();
            autoSaveTimer = null;
        }
    }


    /**
     * Restyles everything in case the theme, font or highlighting setting changed on another
     * screen, then restarts autosave. refreshHeaderTheme runs first so the editors have the new
     * font before the rest of the theme is applied.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshHeaderTheme();
        applyTheme();

        ViewStyler.getInstance().styleStatusBar(this);

        contentEditText.setColor(ThemeSettings.getInstance().lineSeparatorColor);
        highlightEditText.setColor(ThemeSettings.getInstance().lineSeparatorColor);

        RhymeColorCoder.getInstance().setColoringEnabled(SessionManager.INSTANCE.isRhymeHighlightingEnabled());

        updateEyeIcon();

        if (autoSaveTimer == null) {
            autoSaveTimer = new Timer();
            AutosaveTimerTask updateTask = new AutosaveTimerTask(this);
            // The first run is 15 s after resuming and then every 15 s. TimerTask.run executes on
            // the Timer's own background thread, not the UI thread.
            autoSaveTimer.scheduleAtFixedRate(updateTask, 15000, 15000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
            autoSaveTimer.purge();
            autoSaveTimer = null;
        }
    }

    /**
     * Runs on each focus change, gained or lost. The menu width is the container width divided by
     * 1.15, for example 1080 px gives (int) 939.13 = 939 px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LinearLayout menuLayout = findViewById(R.id.menu_tools);
        RelativeLayout containerLayout = findViewById(R.id.container);
        // size the tools menu relative to the container width
        menuLayout.getLayoutParams().width = (int) (containerLayout.getWidth() / 1.15);
        menuLayout.requestLayout();
    }

    /**
     * The eye icon uses the active tint while highlighting is on. Syncing the switch fires
     * RhymeToggleListener only when its checked state actually changes.
     */
    public void updateEyeIcon() {
        SessionManager sessionManager = SessionManager.INSTANCE;
        if (sessionManager.isRhymeHighlightingEnabled()) {
            ViewStyler.getInstance().tintImage(eyeIcon, ThemeSettings.getInstance().eyeActiveTint);
        } else {
            ViewStyler.getInstance().tintImage(eyeIcon, ThemeSettings.getInstance().iconTint);
        }

        rhymeHighlightSwitch.setChecked(sessionManager.isRhymeHighlightingEnabled());
    }

    /**
     * Closing hides the menu and dim layer and resets the settings icon tint. Opening sets the
     * menu's bottom margin from dp to pixels: 127 dp when the player is showing, 67 dp otherwise.
     * It then shows the menu and the dim layer, and a tap on the dim layer closes the menu again.
     */
    public void toggleToolsMenu() {

        if (menuTools.getVisibility() == View.VISIBLE) {
            menuTools.setVisibility(View.GONE);
            dimContainer.setVisibility(View.GONE);
            ViewStyler.getInstance().tintImage(settingsIcon, ThemeSettings.getInstance().iconTint);
        } else {

            // lift the tools menu higher while the player is visible
            if (SoundCloudPlayer.getInstance().isPlayerVisible()) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuTools.getLayoutParams();
                int dp = 127;
                int pixel = ViewStyler.getInstance().dpToPx(dp, getApplicationContext());
                layoutParams.bottomMargin = pixel;
                menuTools.setLayoutParams(layoutParams);

                menuTools.setVisibility(View.VISIBLE);
            } else {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuTools.getLayoutParams();
                int dp = 67;
                int pixel = ViewStyler.getInstance().dpToPx(dp, getApplicationContext());
                layoutParams.bottomMargin = pixel;
                menuTools.setLayoutParams(layoutParams);

                menuTools.setVisibility(View.VISIBLE);
            }
            ViewStyler.getInstance().tintImage(settingsIcon, ThemeSettings.getInstance().eyeActiveTint);

            Log.d("itemtext", "this was called");
            dimContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Widens the selection to the whole word under the caret, then queues a 300 ms delayed search
     * on rhymeThread. For "hello world" with the caret at 11, start moves to 10, back to the space
     * at 5, then forward to 6, and end stays at 11, giving "world". With the caret at 0 in "hi
     * there", end moves to 2, giving "hi".
     */
    public void updateRhymeSuggestions(int start, int end) {

        String allText = contentEditText.getText().toString();
        lastRhymeWord = null;
        if (allText.isEmpty()) {
            return;
        }
        // A caret right at the end of the text is allowed, and anything past it returns.
        if (start >= allText.length() + 1) {
            return;
        }

        // step back over trailing whitespace
        while (start > 0 && (start >= allText.length() || (allText.length() > 0 && start < allText.length() && Character.isWhitespace(allText.charAt(start))))) {
            --start;
        }

        // step back to the whitespace before the word
        while (allText.length() > 0 && start > 0 && start < allText.length() && !Character.isWhitespace(allText.charAt(start))) {
            --start;
        }

        // skip that whitespace so it is not part of the word
        if (allText.length() > 0 && start < allText.length() && Character.isWhitespace(allText.charAt(start))) {
            ++start;
        }

        // step forward to the end of the word
        while (allText.length() > 0 && end < allText.length() && !Character.isWhitespace(allText.charAt(end))) {
            ++end;
        }


        try {
            // Any exception from the indexes is caught at the end and only printed.
            String substr = allText.substring(start, end);

            // strip all non alpha numeric values
            final String word = substr.replaceAll("[^a-zA-Z0-9]", "");

            if (!TextUtils.isEmpty(word)) {

                // Until the dictionary has loaded, a focused editor shows a single highlighted
                // placeholder at the start of the bar.
                if (!WordDictionary.getInstance().loaded && contentEditText.hasFocus()) {
                    ArrayList<String> loadingRhymes = new ArrayList<>();
                    loadingRhymes.add("Loading Rhymes...");

                    suggestionsRecycler.scrollToPosition(0);
                    rhymeAdapter.highlighted = true;
                    rhymeAdapter.words = loadingRhymes;
                    rhymeAdapter.notifyDataSetChanged();
                    suggestionsRecycler.setVisibility(View.VISIBLE);
                }

                lastRhymeWord = word;

                new Handler(rhymeThread.getLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The job gives up if the rhyme bar setting is off, the keyboard has
                        // closed, or a newer word has replaced this one during the 300 ms delay.
                        if (!SessionManager.INSTANCE.isRhymeBarShown()) {
                            return;
                        }

                        if (!keyboardVisible) {
                            return;
                        }

                        if (word == null || !word.equals(lastRhymeWord)) {
                            return;
                        }

                        WordDictionary wD = WordDictionary.getInstance();
                        wD.ensureLoaded();

                        List<WordEntry> list;
                        if (word.length() == 0) {
                            list = new ArrayList<>();
                        } else {
                            // Dictionary keys are upper case, so "world" is looked up as "WORLD".
                            // A word with no entry produces an empty list.
                            String search = word.toUpperCase();
                            WordEntry entry = wD.entries.get(search);
                            if (entry != null) {
                                // take the pronunciation from its last flagged phoneme to the end
                                ArrayList<PhoneticCode> variants = new ArrayList<>();
                                // Finds the last phoneme whose value has bits set at bit 14 or
                                // above. For codes of length 5 flagged at indexes 1 and 3,
                                // lastFlagged is 3 and the tail is the last 2 codes. With no
                                // flagged code, lastFlagged stays 0 and the tail is the whole
                                // pronunciation.
                                int index = 0;
                                int lastFlagged = 0;
                                PhoneticCode pronunciation;
                                int length;
                                while (true) {
                                    pronunciation = entry.codes;
                                    length = pronunciation.length;
                                    if (index >= length) {
                                        break;
                                    }
                                    if (pronunciation.values[index] >> 14 != 0) {
                                        lastFlagged = index;
                                    }
                                    index++;
                                }
                                int tailLength = length - lastFlagged;
                                PhoneticCode tail = new PhoneticCode();
                                tail.length = tailLength;
                                int[] codes = pronunciation.values;
                                int codesLength = pronunciation.length;
                                // The tail keeps its flag bits, and codesLength - tailLength
                                // equals lastFlagged.
                                tail.values = Arrays.copyOfRange(codes, codesLength - tailLength, codesLength);
                                variants.add(tail);

                                // add variants with rhyming phonemes swapped in, position by position
                                for (int step = 0; step < tailLength; step++) {
                                    ArrayList<PhoneticCode> added = new ArrayList<>();
                                    for (int phoneme = 0; phoneme < 56; phoneme++) {
                                        int position = tailLength - step - 1;
                                        if (position < 0) {
                                            break;
                                        }
                                        int code = tail.values[position];
                                        if (code >> 14 != 0) {
                                            // strip the flag bits above the phoneme code
                                            code &= 0x3fff;
                                        }
                                        if (code != phoneme && wD.isCompatible(code, phoneme)) {
                                            for (PhoneticCode variant : variants) {
                                                PhoneticCode copy = new PhoneticCode();
                                                copy.length = tailLength;
                                                (copy.values = Arrays.copyOfRange(variant.values, 0, tailLength))[position] = phoneme;
                                                added.add(copy);
                                            }
                                        }
                                    }
                                    // New copies are appended only after the phoneme loop, so the
                                    // same step never branches its own copies again.
                                    variants.addAll(added);
                                }

                                // Each variant is walked through the SearchTree singleton, which
                                // is created lazily, in ternary-search-tree fashion. Smaller codes
                                // go left, larger go right, and an equal code advances a position
                                // through the middle child. The walk starts from the reversed
                                // codes, so the last phoneme is compared first.
                                ArrayList<WordEntry> matches = new ArrayList<>();
                                for (PhoneticCode variant : variants) {
                                    if (SearchTree.instance == null) {
                                        SearchTree.instance = new SearchTree();
                                    }
                                    SearchTree tree = SearchTree.instance;
                                    int variantLength;
                                    List found;
                                    if (variant != null && (variantLength = variant.length) != 0) {
                                        // walk the tree along the reversed phoneme codes
                                        SearchTree.TreeNode node = tree.root;
                                        int position = 0;
                                        SearchTree.TreeNode matched = null;
                                        while (position < variantLength) {
                                            if (node != null) {
                                                // The reversed array is built once and cached on the
                                                // variant.
                                                if (variant.reversedCodes == null) {
                                                    int[] variantCodes = variant.values;
                                                    int[] reversed = Arrays.copyOf(variantCodes, variantCodes.length);
                                                    variant.reversedCodes = reversed;
                                                    int right = reversed.length - 1;
                                                    int left = 0;
                                                    for (; right > left; right--, left++) {
                                                        int swap = reversed[right];
                                                        reversed[right] = reversed[left];
                                                        reversed[left] = swap;
                                                    }
                                                }
                                                int code = variant.reversedCodes[position];
                                                int key = node.key;
                                                SearchTree.TreeNode next;
                                                if (code < key) {
                                                    next = node.left;
                                                    if (next != null) {
                                                        node = next;
                                                        continue;
                                                    }
                                                } else {
                                                    if (code == key) {
                                                        next = node.middle;
                                                        position++;
                                                        matched = node;
                                                        node = next;
                                                        continue;
                                                    }
                                                    next = node.right;
                                                    if (next != null) {
                                                        node = next;
                                                        continue;
                                                    }
                                                }
                                            }
                                            // A missing child ends the walk with no match, and the
                                            // variant contributes nothing.
                                            matched = null;
                                            break;
                                        }
                                        if (matched == null) {
                                            found = new ArrayList<>();
                                        } else {
                                            found = new ArrayList<>();
                                            // After every code matches, the entries stored at the
                                            // last matched node and below its middle child are
                                            // collected.
                                            tree.collectValue(matched, found, 0);
                                            tree.collectSubtree(matched.middle, found, 0);
                                        }
                                    } else {
                                        found = new ArrayList<>();
                                    }
                                    for (Object item : found) {
                                        // The typed word's own entry is skipped by identity. When
                                        // curses are disabled, a word is also skipped if its
                                        // lower-case form exactly equals an item in
                                        // ProfanityFilter.badWords.
                                        if (item instanceof WordEntry && item != entry) {
                                            if (!SessionManager.INSTANCE.isCursesEnabled()) {
                                                String[] blocked = ProfanityFilter.badWords;
                                                String lower = ((WordEntry) item).word.toLowerCase();
                                                boolean isBlocked = false;
                                                for (int i = 0; i < blocked.length; i++) {
                                                    if (lower.equals(blocked[i])) {
                                                        isBlocked = true;
                                                        break;
                                                    }
                                                }
                                                if (isBlocked) {
                                                    continue;
                                                }
                                            }
                                            matches.add((WordEntry) item);
                                        }
                                    }
                                }
                                // Every match is scored against the typed word's entry before the
                                // sort, which uses a comparator built on the same dictionary.
                                for (WordEntry match : matches) {
                                    wD.scoreAgainst(entry, match, true);
                                }
                                Collections.sort(matches, new ScoreComparator(wD));
                                list = matches;
                            } else {
                                list = new ArrayList<>();
                            }
                        }

                        final ArrayList<String> filtered = new ArrayList<>();
                        for (WordEntry entry : list) {
                            filtered.add(entry.word.toLowerCase());
                        }
                        // The word is checked again after the lookup, since a newer word may have
                        // arrived while it ran. Only current results reach the main thread through
                        // SuggestionsRunnable.
                        if (word.equals(lastRhymeWord)) {
                            new Handler(RBApplication.appContext.getMainLooper()).post(new SuggestionsRunnable(AddNewRhymeActivity.this, filtered));
                        }
                    }
                }, 300);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the note up by noteId on every call rather than caching it. Callers in this activity
     * check the result for null.
     */
    public Note getNote() {
        return NoteDataManager.getNoteById(noteId);
    }

    /**
     * A missing stored note becomes a new Note with a random UUID guid and the current time as
     * created time. The folder is always overwritten, the audio URL only when one is given. Title
     * and body are compared trimmed. The note is written on every call, while the sync starts only
     * when something changed.
     */
    public final void saveNote(String audioUrl, boolean canBeDeleted) {

        if (contentEditText != null) {
            Note note = NoteDataManager.getNoteById(noteId);
            if (note == null) {
                // new note with a fresh guid
                note = new Note();
                note.guid = UUID.randomUUID().toString();
                note.createdTime = Calendar.getInstance().getTimeInMillis();
            }

            note.folderId = parentFolder;
            if (audioUrl != null) {
                note.audioUrl = audioUrl;
            }

            // compare against the stored values to see if it needs updating
            String storedTitle = TextUtils.isEmpty(note.getTitle()) ? "" : note.getTitle().trim();
            String storedText = TextUtils.isEmpty(note.getText()) ? "" : note.getText().trim();

            String updatingTitle = TextUtils.isEmpty(titleEditText.getText().toString()) ? "" : titleEditText.getText().toString().trim();
            String updatingText = TextUtils.isEmpty(contentEditText.getText().toString()) ? "" : contentEditText.getText().toString().trim();
            // onBackPressed passes true and the song URL callback passes false. A note is marked
            // deleted only when deletion is allowed and both the title and the body are blank
            // after trimming.
            boolean delete = canBeDeleted && updatingTitle.isEmpty() && updatingText.isEmpty();

            // a note with a position keeps it unless something changed
            boolean change = !(note.position > 0) || !updatingTitle.equals(storedTitle) || !updatingText.equals(storedText) || audioUrl != null || delete;

            if (change) {
                note.title = updatingTitle;
                note.text = updatingText;
                note.modifiedTime = Calendar.getInstance().getTimeInMillis();
                note.deleted = delete;
                note.locked = true;
            }

            // The returned id replaces noteId, so a first save links this editor to the new stored
            // note.
            noteId = NoteDataManager.saveNote(note);

            SoundCloudPlayer.getInstance().track = note;

            if (change) {
                SyncManager.getInstance().startSync();
            }
        }
    }

    /**
     * The content editor gets the theme's text color with the current font and size. The highlight
     * editor gets the same font and size with transparent text. The title uses the bold
     * counterpart from boldFontNames when the font has one.
     */
    public final void refreshHeaderTheme() {
        ViewStyler.getInstance().styleEditTextColor(contentEditText, ThemeSettings.getInstance().textColor,
                ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFont(this.getApplicationContext()),
                ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFontSize(this.getApplicationContext()), this.getApplicationContext());
        ViewStyler.getInstance().styleEditText(highlightEditText, Color.TRANSPARENT,
                ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFont(this.getApplicationContext()),
                ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFontSize(this.getApplicationContext()), this.getApplicationContext());

        String fontName = ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFont(this.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(titleEditText, ThemeSettings.getInstance().textColor,
                ThemeFontManager.boldFontNames.containsKey(fontName) ? ThemeFontManager.boldFontNames.get(fontName) : fontName,
                ThemeFontManager.getInstance(this.getApplicationContext()).getCurrentFontSize(this.getApplicationContext()), this.getApplicationContext());

        // The coder is detached first, and the forced refresh below reattaches the content editor
        // and recolors the text with the new font metrics.
        RhymeColorCoder.getInstance().setEditor(null);

        refreshEditorText(false, true);
    }

}
