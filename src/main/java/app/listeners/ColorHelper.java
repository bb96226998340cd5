/*
 * Sets a gradient drawable's fill color from a hex string appended to the given builder. It then
 * returns the shared ViewStyler so styling calls can be chained.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.billing.ViewStyler;

public final class ColorHelper {

    public static ViewStyler applyBackgroundColor(StringBuilder builder, String hex, GradientDrawable drawable) {
        drawable.setColor(Color.parseColor(builder.append(hex).toString()));
        return ViewStyler.getInstance();
    }
}
