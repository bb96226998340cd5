/*
 * An EditText that draws ruled lines under its text lines and rounded highlight rectangles behind
 * chosen character ranges, all before the normal text is drawn. It also forwards every selection
 * change to registered listeners. On Android 8.1 and below, init adds a watcher that re-applies
 * the line spacing after each edit and swaps the cursor drawable by reflection, and onDraw forces
 * 41 pixels of extra spacing when none is set. The line color comes from ThemeSettings and the
 * vertical offset of highlights from ThemeFontManager's per-font table.
 */
package com.zalvolio.rhymersblock.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.billing.ActivatedTintDrawable;
import app.billing.ThemeFontManager;
import app.model.ThemeSettings;

import com.zalvolio.rhymersblock.Global.RBApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LinedEditText extends androidx.appcompat.widget.AppCompatEditText {

    public static final int zero = 0;
    public boolean showsLines = true;
    public boolean highlightingEnabled = false;
    /**
     * The setter replaces this reference, so setHighlightingEnabled(false) clears whatever list
     * the caller handed in.
     */
    public ArrayList<HighlightArea> highlightAreas = new ArrayList<>();
    public List<SelectionListener> selectionListeners = new ArrayList<>();

    public interface SelectionListener {
        void onSelectionChange(int selectionStart, int selectionEnd);
    }

    public LinedEditText(Context context) {
        super(context);
        init();
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1) {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A last character that is whitespace but not a space character, such as '\n'
                    // or '\t', gets a space appended. That append re-enters this method, but then
                    // the last character is ' ', so it does not loop.
                    if (s.length() > 0) {
                        int initSelection = getSelectionEnd();
                        char lastChar = s.charAt(s.length() - 1);
                        boolean reachedNewLine = false;
                        if (Character.isWhitespace(lastChar) && !Character.isSpaceChar(lastChar)) {
                            append(" ");
                            float spacingAdd = getLineSpacingExtra();
                            float spacingMult = getLineSpacingMultiplier();
                            // Spacing is set to the defaults and then back, so TextView sees a
                            // change and lays out again even though the final values are the same.
                            setLineSpacing(zero, 1);
                            setLineSpacing(spacingAdd, spacingMult);
                            reachedNewLine = true;
                        }

                        float spacingAdd = getLineSpacingExtra();
                        float spacingMult = getLineSpacingMultiplier();
                        setLineSpacing(zero, 1);
                        setLineSpacing(spacingAdd, spacingMult);
                        if (reachedNewLine) {
                            // The cursor is put back where it was before the appended space.
                            setSelection(initSelection);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            try {

                Class<?> textViewClass = TextView.class;
                textViewClass.getDeclaredField("mCursorDrawableRes").setAccessible(true);
                //Get Editor object
                Field fEditor = textViewClass.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                // Reads the TextView's internal Editor and replaces its cursor drawables with two
                // references to one tinted drawable. Any exception, such as a missing field, is
                // logged and the default cursor stays.
                Object editor = fEditor.get(this);

                ActivatedTintDrawable tintDrawable = new ActivatedTintDrawable(getContext().getTheme());
                TextPaint textPaint = getPaint();
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // The cursor spans the full font box, for example top -30, bottom 8 and leading 0
                // give a height of 38.
                int height = (int)(fontMetrics.bottom - fontMetrics.top + fontMetrics.leading);
                tintDrawable.height = height;
                Drawable[] drawables = {tintDrawable, tintDrawable};
                Field fdrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                fdrawable.setAccessible(true);
                fdrawable.set(editor, drawables);

            } catch(Exception e) {
                Log.d("lined_edit_text", e.getLocalizedMessage());
            }

        }

    }


    public ArrayList<HighlightArea> getHighlightAreas(){
        return this.highlightAreas;
    }

    public void setHighlightAreas(ArrayList<HighlightArea> areas) {
        this.highlightAreas = areas;
        invalidate();
    }

    public void setHighlightingEnabled(boolean enabled) {
        this.highlightingEnabled = enabled;
        if (!enabled) {
            highlightAreas.clear();
        }
        invalidate();
    }

    public boolean getShowsLines(){ return showsLines; }

    public void setShowsLines(boolean enabled) {
        this.showsLines = enabled;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //Paint the lines
        Paint textPaint = getPaint();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // ascent is negative, so ascent -28, descent 7 and extra 41 give 76; the ruling is then
        // drawn at y = 0, 76, 152 and so on, one line per text line.
        float lineHeight = fontMetrics.descent - fontMetrics.ascent + getLineSpacingExtra();

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1 && getLineSpacingExtra() == 0) {
            // This changes the spacing during drawing and causes a new layout; it happens only
            // once, because afterwards the extra spacing is no longer 0.
            setLineSpacing(41, 1);
        }


        String colorString = ThemeSettings.getInstance().lineColor;
        // Until the theme has set lineColor only the ruled lines are skipped; highlighting and
        // text are still drawn.
        if (showsLines && colorString != null) {
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            // lineColor is stored as hex without '#'; parseColor throws on a malformed value.
            mPaint.setColor(Color.parseColor("#"+colorString));
            int left = 0;
            int right = getWidth();
            int lineCount = this.getLineCount();
            canvas.drawLine(left, 0, right, 0, mPaint);
            for (int i = 0; i < lineCount; i++) {
                float quantity = i + 1;
                canvas.drawLine(left, quantity * lineHeight, right, quantity * lineHeight, mPaint);
            }
        }
        //Paint the highlighting

        if (highlightingEnabled && getLayout() != null) {
            float hPadding = getPaddingStart();
            String fontName = ThemeFontManager.getInstance(RBApplication.appContext).getCurrentFont(RBApplication.appContext);

            // A font missing from the table gets no vertical offset.
            Double yOffset = ThemeFontManager.fontSizes.get(fontName);
            if (yOffset == null) {
                yOffset = 0d;
            }
            Paint paint = new Paint();
            for (HighlightArea area : highlightAreas) {
                float startX = getLayout().getPrimaryHorizontal(area.start);
                float endX = getLayout().getPrimaryHorizontal(area.end);
                float width = endX - startX;
                int startLine = getLayout().getLineForOffset(area.start);
                float top = getLayout().getLineTop(startLine);
                Paint.FontMetricsInt fnt = getPaint().getFontMetricsInt();
                float areaLineHeight = fnt.descent - fnt.ascent + getLineSpacingExtra();
                float unadjustedTop = areaLineHeight * (startLine+1);

                RectF rect = new RectF(startX + hPadding - 2, top + (float)((0.28F * areaLineHeight) + yOffset),  startX + hPadding + width + 2, unadjustedTop - (float)((0.12F * areaLineHeight) - yOffset));
                paint.setColor(area.color);
                canvas.drawRoundRect(rect, 10, 10, paint);

            }
        }

        // The text is drawn last, so it sits on top of the lines and highlights.
        super.onDraw(canvas);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The list is public and may be reassigned, hence the null check; every listener gets the
        // same start and end.
        if (selectionListeners == null) return;
        for (SelectionListener listener : selectionListeners) {
            listener.onSelectionChange(selStart, selEnd);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float spread = 10.0f;
        int colour = Color.TRANSPARENT;
        setShadowLayer(spread, 0.0f, 0.0f, colour);
    }

    /**
     * start and end are character offsets into the text, and color is an ARGB int given straight
     * to Paint.
     */
    public static class HighlightArea {
        public int start;
        public int end;
        public int color;
        public HighlightArea(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }

    /**
     * This only redraws, and onDraw then reads lineColor from ThemeSettings afresh.
     */
    public void setColor(String color) {
        invalidate();
    }
}
