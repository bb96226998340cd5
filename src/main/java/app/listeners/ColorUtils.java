/*
 * Appends color to the caller's builder, which stays changed, and parses the combined text.
 */
package app.listeners;

import android.graphics.Color;

public final class ColorUtils {
  public static int appendAndParseColor(StringBuilder sb, String color){
    sb.append(color);
    return Color.parseColor(sb.toString());
  }
}
