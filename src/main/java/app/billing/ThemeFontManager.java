/*
 * Loads color and font themes from JSON asset files into ThemeSettings and resolves the user's
 * font and font size from the "my_prefs" preferences. The constructor fills static lookup tables,
 * loads "modern_dark.json" as ThemeSettings.defaultTheme, then sets ThemeSettings.currentTheme
 * from the file named under "current_theme". getCurrentFont and getCurrentFontSize return a stored
 * override or else the current theme's default, so the constructor must have run first. saveTheme
 * stores a new theme file name and clears both overrides, so a theme change resets font and size
 * to that theme's defaults.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ThemeSettings;

/**
 * The lookup tables are static, so each construction puts the same entries into the shared maps
 * again and reloads both themes.
 */
public class ThemeFontManager {

    /**
     * Created by the first getInstance call; later calls return it and ignore their Context.
     */
    public static ThemeFontManager instance = null;

    /**
     * Maps a display name to an asset file name, e.g. "Forest" to "forest.json"; loadTheme and
     * current_theme use the file-name form.
     */
    public static final HashMap<String,String> themeFiles = new HashMap<String,String>();
    public static final HashMap<String,String> fontNames = new HashMap<String,String>();
    /**
     * Maps a regular font key to its bold counterpart, e.g. "lato_regular" to "lato_bold".
     */
    public static final HashMap<String,String> boldFontNames = new HashMap<String,String>();
    /**
     * Only some fonts have an entry, so a lookup for any other font returns null.
     */
    public static final HashMap<String,Double> fontSizes = new HashMap<String,Double>();
    /**
     * Keyed by theme display name, like themeFiles, and not by file name.
     */
    public static final HashMap<String,String> fontPrefixes = new HashMap<String,String>();


    /**
     * Lazily creates the one shared instance, which also loads the themes. getCurrentFont and
     * getCurrentFontSize rely on this having run, so that ThemeSettings.getCurrentTheme() is set.
     */
    public static ThemeFontManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeFontManager(context);
        }
        return instance;
    }

    /**
     * The default theme is loaded before the current one, whose empty values fall back to it. The
     * font tables are not used while loading.
     */
    public ThemeFontManager(Context context) {
        themeFiles.put("Cool Blue", "coolblue.json");
        themeFiles.put("Space Black", "space_black.json");
        themeFiles.put("Modern Light", "modern_light.json");
        themeFiles.put("Modern Dark", "modern_dark.json");
        themeFiles.put("Distinguished", "distinguished.json");
        themeFiles.put("Bubble Gum", "bubble_gum.json");
        themeFiles.put("Forest", "forest.json");

        // The default theme
        ThemeSettings.defaultTheme = this.loadTheme(context, "modern_dark.json");
        // When current_theme is empty, this also calls saveTheme, which clears any stored font and
        // font size.
        this.loadCurrentTheme(context);

        // Display labels keyed by font key; applyFont shows these, e.g. "helvetica_regular" shows
        // "Helvetica Neu".
        fontNames.put("aileron_regular", "Aileron");
        fontNames.put("gaegu_regular", "Gaegu");
        fontNames.put("josefinslab_regular", "JosefinSlab");
        fontNames.put("lato_regular", "Lato");
        fontNames.put("mountainsofchristmas_regular", "Mountains of Christmas");
        fontNames.put("titilliumweb_regular", "Titillium Web");
        fontNames.put("helvetica_regular", "Helvetica Neu");
        fontNames.put("courier_regular", "Courier");
        fontNames.put("timesnewroman_regular", "Times New Roman");

        // Each of the seven themes in themeFiles gets a prefix here, e.g. "Space Black" gives
        // "spaceblack_".
        fontPrefixes.put("Cool Blue", "coolblue_");
        fontPrefixes.put("Space Black", "spaceblack_");
        fontPrefixes.put("Modern Dark", "moderndark_");
        fontPrefixes.put("Modern Light", "modernlight_");
        fontPrefixes.put("Distinguished", "distinguished_");
        fontPrefixes.put("Bubble Gum", "bubblegum_");
        fontPrefixes.put("Forest", "forest_");

        // The bold variations of the fonts
        boldFontNames.put("aileron_regular", "aileron_bold");
        // Every font in fontNames has a bold entry in this table.
        boldFontNames.put("gaegu_regular", "gaegu_bold");
        boldFontNames.put("josefinslab_regular", "josefinslab_bold");
        boldFontNames.put("lato_regular", "lato_bold");
        boldFontNames.put("mountainsofchristmas_regular", "mountainsofchristmas_bold");
        boldFontNames.put("titilliumweb_regular", "titilliumweb_bold");
        boldFontNames.put("helvetica_regular", "helvetica_bold");
        boldFontNames.put("courier_regular", "courier_bold");
        boldFontNames.put("timesnewroman_regular", "timesnewroman_bold");

        // Fonts that need a size adjustment
        fontSizes.put("courier_regular", 1.0);
        // The other six fonts in fontNames have no entry in this table.
        fontSizes.put("josefinslab_regular", 4.0);
        fontSizes.put("titilliumweb_regular", 5.0);
    }

    /**
     * The key must be non-null. Returns true and shows the font's label in textView only when key
     * equals the effective font: the stored current_font, or else the theme's defaultFont.
     * Otherwise it returns false and leaves the view untouched. For example, if the theme's
     * defaultFont were "lato_regular" and no override were stored, applyFont("lato_regular", ...)
     * would show "Lato".
     */
    public boolean applyFont(String key, Context c, TextView textView) {
        if (key.equals(this.getCurrentFont(c))) {
            String fontValue = fontNames.get(key);
            textView.setText(fontValue);
            return true;
        }
        return false;
    }

    /**
     * A missing key and an empty string both count as unset, and then the current theme's
     * defaultFont is returned. saveTheme removes this key on each theme change.
     */
    public String getCurrentFont(Context c) {
        String userFont = c.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .getString("current_font", null);
        // If this is empty, fall back to default
        if (TextUtils.isEmpty(userFont)) {
            userFont = ThemeSettings.getCurrentTheme().defaultFont;
        }
        return userFont;
    }

    /**
     * Returns the same result as getCurrentFont.
     */
    public String getFont(Context c) {
        return getCurrentFont(c);
    }

    /**
     * Returns the same result as getCurrentFontSize.
     */
    public String getFontSize(Context c) {
        return getCurrentFontSize(c);
    }

    /**
     * Works like getCurrentFont but for current_font_size. The size stays a string, whether it
     * comes from prefs or from the theme's defaultFontSize.
     */
    public String getCurrentFontSize(Context c) {
        String userFontSize = c.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .getString("current_font_size", null);
        // If this is empty, fall back to default
        if (TextUtils.isEmpty(userFontSize)) {
            userFontSize = ThemeSettings.getCurrentTheme().defaultFontSize;
        }
        return userFontSize;
    }

    /**
     * current_theme holds the asset file name of the chosen theme. On first run "modern_dark.json"
     * is stored there, and the font and size overrides are cleared.
     */
    public final void loadCurrentTheme(Context context) {
        // The stored value must be an asset name, like the values in themeFiles, because it goes
        // straight to loadTheme.
        String backupTheme = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .getString("current_theme", null);
        // If this is empty, fall back to default
        if (TextUtils.isEmpty(backupTheme)) {
            // The default is stored first, so later launches take the else branch.
            this.saveTheme("modern_dark.json", context);
            ThemeSettings.currentTheme = this.loadTheme(context, "modern_dark.json");
        } else {
            // Any exception while loading the stored file falls back to modern_dark.json.
            // current_theme keeps its old value, so the same fallback repeats on each load.
            try {
                ThemeSettings.currentTheme = this.loadTheme(context, backupTheme);
            } catch (Exception e) {
                // If loading fails, set default theme again.
                ThemeSettings.currentTheme = this.loadTheme(context, "modern_dark.json");
            }
        }
    }

    /**
     * Reads the whole asset as UTF-8, parses it as one JSON object and copies each property into a
     * new ThemeSettings. A missing or empty property takes either the value from
     * ThemeSettings.getFallbackTheme() or a value this theme has already resolved. That makes the
     * block order matter. primaryColor must come before toolbarItemSelectedColor,
     * navigationBarColor and buttonColor. defaultTextColor must come before navigationBarTextColor
     * and buttonTextColor. toolbarItemSelectedColor must come before navigationBarButtonColor, and
     * toolbarBackgroundColor before rhymeBarColor.
     */
    public ThemeSettings loadTheme(Context context, String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);
            // The buffer is sized by available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThemeSettings theme = new ThemeSettings();
        /** Theme properties **/
        if (!TextUtils.isEmpty(obj.optString("name",""))) {
            theme.name = obj.optString("name","");
        } else {
            // Fall back to defaults when empty
            theme.name = ThemeSettings.getFallbackTheme().name;
        }
        // descriptionText has no fallback and keeps ThemeSettings's own initial value when it is
        // absent.
        if (!TextUtils.isEmpty(obj.optString("descriptionText",""))) {
            theme.descriptionText = obj.optString("descriptionText","");
        }
        if (!TextUtils.isEmpty(obj.optString("order", ""))) {
            theme.order = obj.optString("order", "");
        } else {
            // Fall back to defaults when empty
            theme.order = ThemeSettings.getFallbackTheme().order;
        }
        // Colors are hex strings without a leading '#'; WebContentLoader adds the '#' before
        // calling Color.parseColor.
        if (!TextUtils.isEmpty(obj.optString("primaryColor",""))) {
            theme.primaryColor = obj.optString("primaryColor","");
        } else {
            // Fall back to defaults when empty
            theme.primaryColor = ThemeSettings.getFallbackTheme().primaryColor;
        }
        if (!TextUtils.isEmpty(obj.optString("toolbarItemSelectedColor",""))) {
            theme.toolbarItemSelectedColor = obj.optString("toolbarItemSelectedColor","");
        } else {
            // Example: JSON with primaryColor "3F51B5" and no toolbarItemSelectedColor gets
            // "3F51B5" here.
            theme.toolbarItemSelectedColor = theme.primaryColor;
        }
        if (!TextUtils.isEmpty(obj.optString("secondaryColor",""))) {
            theme.secondaryColor = obj.optString("secondaryColor","");
        } else {
            // Fall back to defaults when empty
            theme.secondaryColor = ThemeSettings.getFallbackTheme().secondaryColor;
        }
        if (!TextUtils.isEmpty(obj.optString("backgroundColor",""))) {
            theme.backgroundColor = obj.optString("backgroundColor","");
        } else {
            // Fall back to defaults when empty
            theme.backgroundColor = ThemeSettings.getFallbackTheme().backgroundColor;
        }
        if (!TextUtils.isEmpty(obj.optString("navigationBarColor",""))) {
            theme.navigationBarColor = obj.optString("navigationBarColor","");
        } else {
            // Falls back to this theme's resolved primaryColor, not to the fallback theme's
            // navigation bar color.
            theme.navigationBarColor = theme.primaryColor;
        }
        if (!TextUtils.isEmpty(obj.optString("defaultTextColor",""))) {
            theme.defaultTextColor = obj.optString("defaultTextColor","");
        } else {
            // Fall back to defaults when empty
            theme.defaultTextColor = ThemeSettings.getFallbackTheme().defaultTextColor;
        }
        if (!TextUtils.isEmpty(obj.optString("navigationBarTextColor",""))) {
            theme.navigationBarTextColor = obj.optString("navigationBarTextColor","");
        } else {
            // defaultTextColor is resolved above, so this gets either the JSON value or the
            // fallback theme's defaultTextColor.
            theme.navigationBarTextColor = theme.defaultTextColor;
        }
        if (!TextUtils.isEmpty(obj.optString("navigationBarButtonColor",""))) {
            theme.navigationBarButtonColor = obj.optString("navigationBarButtonColor","");
        } else {
            // Two-step chain: if the JSON has neither this nor toolbarItemSelectedColor, this ends
            // up as primaryColor, e.g. "3F51B5" in the example above.
            theme.navigationBarButtonColor = theme.toolbarItemSelectedColor;
        }
        if (!TextUtils.isEmpty(obj.optString("searchBarBackgroundColor",""))) {
            theme.searchBarBackgroundColor = obj.optString("searchBarBackgroundColor","");
        } else {
            // Fall back to defaults when empty
            theme.searchBarBackgroundColor = ThemeSettings.getFallbackTheme().searchBarBackgroundColor;
        }
        if (!TextUtils.isEmpty(obj.optString("verifiedUserColor",""))) {
            theme.verifiedUserColor = obj.optString("verifiedUserColor","");
        } else {
            // Fall back to defaults when empty
            theme.verifiedUserColor = ThemeSettings.getFallbackTheme().verifiedUserColor;
        }
        if (!TextUtils.isEmpty(obj.optString("toolbarBackgroundColor",""))) {
            theme.toolbarBackgroundColor = obj.optString("toolbarBackgroundColor","");
        } else {
            // Fall back to defaults when empty
            theme.toolbarBackgroundColor = ThemeSettings.getFallbackTheme().toolbarBackgroundColor;
        }
        if (!TextUtils.isEmpty(obj.optString("toolbarItemColor",""))) {
            theme.toolbarItemColor = obj.optString("toolbarItemColor","");
        } else {
            // Fall back to defaults when empty
            theme.toolbarItemColor = ThemeSettings.getFallbackTheme().toolbarItemColor;
        }
        if (!TextUtils.isEmpty(obj.optString("rhymeBarColor",""))) {
            theme.rhymeBarColor = obj.optString("rhymeBarColor","");
        } else {
            // Falls back to this theme's toolbar background, resolved just above.
            theme.rhymeBarColor = theme.toolbarBackgroundColor;
        }
        if (!TextUtils.isEmpty(obj.optString("subtextColor",""))) {
            theme.subtextColor = obj.optString("subtextColor","");
        } else {
            // Fall back to defaults when empty
            theme.subtextColor = ThemeSettings.getFallbackTheme().subtextColor;
        }
        if (!TextUtils.isEmpty(obj.optString("buttonColor",""))) {
            theme.buttonColor = obj.optString("buttonColor","");
        } else {
            // Like navigationBarColor, the button color follows primaryColor when absent.
            theme.buttonColor = theme.primaryColor;
        }
        if (!TextUtils.isEmpty(obj.optString("buttonTextColor",""))) {
            theme.buttonTextColor = obj.optString("buttonTextColor","");
        } else {
            // Follows defaultTextColor when absent.
            theme.buttonTextColor = theme.defaultTextColor;
        }
        // getCurrentFont returns this when no current_font override is stored, and applyFont
        // compares it with font keys such as those in fontNames.
        if (!TextUtils.isEmpty(obj.optString("defaultFont",""))) {
            theme.defaultFont = obj.optString("defaultFont","");
        } else {
            // Fall back to defaults when empty
            theme.defaultFont = ThemeSettings.getFallbackTheme().defaultFont;
        }
        if (!TextUtils.isEmpty(obj.optString("noteTextFont",""))) {
            obj.optString("noteTextFont","");
        }
        if (!TextUtils.isEmpty(obj.optString("lightFont",""))) {
            theme.lightFont = obj.optString("lightFont","");
        } else {
            // Fall back to defaults when empty
            theme.lightFont = ThemeSettings.getFallbackTheme().lightFont;
        }
        if (!TextUtils.isEmpty(obj.optString("semiBoldFont",""))) {
            theme.semiBoldFont = obj.optString("semiBoldFont","");
        } else {
            // Fall back to defaults when empty
            theme.semiBoldFont = ThemeSettings.getFallbackTheme().semiBoldFont;
        }
        if (!TextUtils.isEmpty(obj.optString("boldFont",""))) {
            theme.boldFont = obj.optString("boldFont","");
        } else {
            // Fall back to defaults when empty
            theme.boldFont = ThemeSettings.getFallbackTheme().boldFont;
        }
        if (!TextUtils.isEmpty(obj.optString("italicFont",""))) {
            theme.italicFont = obj.optString("italicFont","");
        } else {
            // Fall back to defaults when empty
            theme.italicFont = ThemeSettings.getFallbackTheme().italicFont;
        }
        // Kept as the JSON string; getCurrentFontSize returns it while current_font_size is unset.
        if (!TextUtils.isEmpty(obj.optString("defaultFontSize",""))) {
            theme.defaultFontSize = obj.optString("defaultFontSize","");
        } else {
            // Fall back to defaults when empty
            theme.defaultFontSize = ThemeSettings.getFallbackTheme().defaultFontSize;
        }
        if (!TextUtils.isEmpty(obj.optString("navigationBarFontSize",""))) {
            theme.navigationBarFontSize = obj.optString("navigationBarFontSize","");
        } else {
            // Fall back to defaults when empty
            theme.navigationBarFontSize = ThemeSettings.getFallbackTheme().navigationBarFontSize;
        }
        // Numeric settings here are stored as strings, with no check that they parse as numbers.
        if (!TextUtils.isEmpty(obj.optString("displayTextInset",""))) {
            theme.displayTextInset = obj.optString("displayTextInset","");
        } else {
            // Fall back to defaults when empty
            theme.displayTextInset = ThemeSettings.getFallbackTheme().displayTextInset;
        }
        if (!TextUtils.isEmpty(obj.optString("displayLineHeight",""))) {
            theme.displayLineHeight = obj.optString("displayLineHeight","");
        } else {
            // Fall back to defaults when empty
            theme.displayLineHeight = ThemeSettings.getFallbackTheme().displayLineHeight;
        }
        if (!TextUtils.isEmpty(obj.optString("notepadBackgroundLineDistance",""))) {
            theme.notepadBackgroundLineDistance = obj.optString("notepadBackgroundLineDistance","");
        } else {
            // Fall back to defaults when empty
            theme.notepadBackgroundLineDistance = ThemeSettings.getFallbackTheme().notepadBackgroundLineDistance;
        }
        if (!TextUtils.isEmpty(obj.optString("notepadBackgroundLineHeight",""))) {
            theme.notepadBackgroundLineHeight = obj.optString("notepadBackgroundLineHeight","");
        } else {
            // Fall back to defaults when empty
            theme.notepadBackgroundLineHeight = ThemeSettings.getFallbackTheme().notepadBackgroundLineHeight;
        }
        if (!TextUtils.isEmpty(obj.optString("notepadBackgroundLineColor",""))) {
            theme.notepadBackgroundLineColor = obj.optString("notepadBackgroundLineColor","");
        } else {
            // Fall back to defaults when empty
            theme.notepadBackgroundLineColor = ThemeSettings.getFallbackTheme().notepadBackgroundLineColor;
        }
        if (!TextUtils.isEmpty(obj.optString("messageBubbleDefaultColor",""))) {
            theme.messageBubbleDefaultColor = obj.optString("messageBubbleDefaultColor","");
        } else {
            // Fall back to defaults when empty
            theme.messageBubbleDefaultColor = ThemeSettings.getFallbackTheme().messageBubbleDefaultColor;
        }
        // optBoolean without a default gives false for a missing key, so a theme is not pro-only
        // unless its JSON says so.
        theme.isProExclusive = obj.optBoolean("isProExclusive");
        // Records the asset name, the same form that is stored under current_theme.
        theme.fileName = file;
        // Called last, after every field above is resolved.
        theme.setAliases();
        return theme;
    }

    /**
     * Stores the asset file name under current_theme, then removes current_font and
     * current_font_size, so getCurrentFont and getCurrentFontSize fall back to the new theme's
     * defaults. ThemeSettings.currentTheme is not reloaded here; loadCurrentTheme does that. Each
     * of the three edits is applied separately.
     */
    public void saveTheme(String theme, Context context) {
        // Create the SharedPreferences object and write the value using an editor object
        SharedPreferences.Editor editor = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("current_theme", theme);
        editor.apply();
        // Clear the font and font size too
        SharedPreferences.Editor editor1 = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        // Putting null removes the key, which getCurrentFont then treats as unset.
        editor1.putString("current_font", null);
        editor1.apply();
        SharedPreferences.Editor editor2 = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        editor2.putString("current_font_size", null);
        editor2.apply();
    }
}
