/*
 * Appends color to the builder, parses the result as the stroke colour with width radius, and
 * returns the ViewStyler singleton so calls can chain.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.billing.ViewStyler;

// Helper class
public final class StrokeHelper {

    public static ViewStyler applyStrokeColor(StringBuilder strokeColorString, String color, GradientDrawable drawable, int radius) {
        strokeColorString.append(color);
        drawable.setStroke(radius, Color.parseColor(strokeColorString.toString()));
        return ViewStyler.getInstance();
    }

}
