/*
 * Applies theme colors, fonts and sizes to windows and views, mostly from hex color strings stored
 * without '#'. Callers go through a shared instance that is created lazily. The status bar methods
 * set the bar color and choose dark or light status icons from the current theme name. The text
 * methods choose the font file extension and apply the size in sp.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ThemeSettings;

public class ViewStyler {

    public static ViewStyler instance;

    public static ViewStyler getInstance() {
        if (instance == null)
            instance = new ViewStyler();

        return instance;
    }

    public void styleStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor to have any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        updateStatusBarText(window);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + ThemeSettings.getInstance().statusBarColor));
    }

    public void styleActivity(Activity activity) {
        styleStatusBar(activity);
    }

    public final void updateStatusBarText(Window window) {
        // Only these four theme names count as dark and get light icons; every other name,
        // including any name not listed here, gets dark icons.
        if ( ! (ThemeSettings.getInstance().themeName.equals("Modern Dark")
                || ThemeSettings.getInstance().themeName.equals("Space Black")
                || ThemeSettings.getInstance().themeName.equals("Distinguished")
                || ThemeSettings.getInstance().themeName.equals("Cool Blue"))) {
            // make status bar text black
            Log.d("ViewUtils","ChangedStatusBarTextColorToDark");
            // This sets only the light bit and keeps the rest, as the branch below clears only
            // the light bit and keeps the rest.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // make status bar text white
            Log.d("ViewUtils","ChangedStatusBarTextColorToLight");
            int flags = window.getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public void styleStatusBarColor(Activity activity, String color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        updateStatusBarText(window);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + color));
        // Unlike styleStatusBar, this also asks for the soft keyboard to start hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the logical density, not by the physical xdpi; 10 dp at density 2.0 gives
        // 20 px.
        int px = Math.round(dp * displayMetrics.density);
        return (px);
    }

    // true when the color's darkness is at least 0.5
    public boolean isLightColor(int color) {
        // Weights red, green and blue by perceived brightness and ignores alpha. Mid gray 128
        // gives a darkness of about 0.498 and returns false, while 127 gives about 0.502 and
        // returns true.
        double darkness = 1-(0.114* Color.blue(color) + (0.587* Color.green(color) + 0.299* Color.red(color)))/255;
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }

    public void styleEditText(EditText editText, int color, String fontFile, String fontSize, Context context) {
        // The size is parsed from a string in sp, so a non-numeric fontSize throws
        // NumberFormatException. Font names containing "aileron" load as .otf from font/, and all
        // others load as .ttf.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize) );
        if (fontFile.contains("aileron"))
            editText.setTypeface(FontCache.loadFont("font/" + fontFile + ".otf", context));
        else
            editText.setTypeface(FontCache.loadFont("font/" + fontFile + ".ttf", context));
        editText.setTextColor(color);
    }

    public void styleEditTextColor(EditText editText, String colorString, String fontFile, String fontSize, Context context) {
        // Same as styleEditText, except that the color comes from a hex string without '#'.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize) );
        if (fontFile.contains("aileron"))
            editText.setTypeface(FontCache.loadFont("font/" + fontFile + ".otf", context));
        else
            editText.setTypeface(FontCache.loadFont("font/" + fontFile + ".ttf", context));
        editText.setTextColor(Color.parseColor("#" +colorString));
    }

    public void tintImage(ImageView imageView, String color) {
        // Color.parseColor throws IllegalArgumentException if "#" plus the string is not a valid
        // color.
        int colorInt = Color.parseColor("#" +color);
        imageView.setColorFilter(colorInt);
    }

    public void styleTextView(TextView textView, int color, String fontFile, String fontSize, Context context) {
        // Same font and size rules as styleEditText, with an already resolved color int.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize) );
        if (fontFile.contains("aileron"))
            textView.setTypeface(FontCache.loadFont("font/" + fontFile + ".otf", context));
        else
            textView.setTypeface(FontCache.loadFont("font/" + fontFile + ".ttf", context));
        textView.setTextColor(color);
    }

    public void styleTextViewColor(TextView textView, String colorString, String fontFile, String fontSize, Context context) {
        // Same rules as styleEditTextColor, applied to a TextView.
        if (fontFile.contains("aileron"))
            textView.setTypeface(FontCache.loadFont("font/" + fontFile + ".otf", context));
        else
            textView.setTypeface(FontCache.loadFont("font/" + fontFile + ".ttf", context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(fontSize) );
        textView.setTextColor(Color.parseColor("#" +colorString));
    }

    public void setBackgroundHex(View view, String color) {
        // Shared by applyBackground and applyBackgroundColor, which only forward to it.
        view.setBackgroundColor(Color.parseColor("#" +color));
    }

    public void styleText(TextView textView, String colorString, String fontFile, String fontSize, Context context) {
        styleTextViewColor(textView, colorString, fontFile, fontSize, context);
    }

    public void applyBackground(View view, String color) {
        setBackgroundHex(view, color);
    }

    public void applyBackgroundColor(View view, String color) {
        setBackgroundHex(view, color);
    }
}
