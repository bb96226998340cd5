/*
 * Pins line height to the font metrics of a paint captured at construction, so every line the span
 * covers gets the same top, ascent, descent and bottom, whatever other spans would choose.
 */
package app.billing;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

public class FontMetricsLineHeightSpan implements LineHeightSpan {

    public int ascent;
    public int descent;
    public int top;
    public int bottom;

    public FontMetricsLineHeightSpan(TextPaint textPaint) {
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        ascent = metricsInt.ascent;
        descent = metricsInt.descent;
        top = metricsInt.top;
        bottom = metricsInt.bottom;
    }

    /**
     * The metrics object is overwritten in place; text, range and vertical offsets are ignored, so
     * each covered line gets identical height.
     */
    @Override
    public void chooseHeight(CharSequence text, int start,
                             int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        fm.top = top;
        fm.ascent = ascent;
        fm.descent = descent;
        fm.bottom = bottom;
    }
}
