/*
 * Loads typefaces from the app's assets by file name and keeps each in a static table, so later
 * requests for the same name return the same Typeface object.
 */
package app.billing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class FontCache {

    public static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface loadFont(String fontName, Context context) {
            Typeface tf = null;

            tf = fontCache.get(fontName);
            if (tf == null) {
                Log.d("font_issue", "does not exist" + fontName);
                try {
                    // On failure null is returned and nothing is stored, so the next call tries
                    // the asset again.
                    tf = Typeface.createFromAsset(context.getAssets(), fontName);
                    Log.d("font_issue", "success, put_font" + fontName);
                } catch (Exception e) {
                    Log.d("font_issue", "encountered error" + fontName);
                    return null;
                }

                fontCache.put(fontName, tf);
            }
            return tf;
    }
}
