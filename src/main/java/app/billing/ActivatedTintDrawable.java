/*
 * Draws a fixed-size bar tinted with the theme's colorControlActivated color, anchored at whatever
 * top-left corner it is given.
 */
package app.billing;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.zalvolio.rhymersblock.R;

public class ActivatedTintDrawable extends GradientDrawable {

    public int width = 4;
    public int height = 53;

    public ActivatedTintDrawable(Resources.Theme theme) {
        super();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorControlActivated, typedValue, true);
        setTint(typedValue.data);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Right and bottom are ignored, so setBounds(10, 20, 100, 200) becomes 10, 20, 14, 73 with
        // the default 4 by 53 pixel size.
        super.setBounds(left, top, left + width, top + height);
    }
}
