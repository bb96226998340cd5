// Stand-in for the shadow-layout library's ShadowView (the library is not served): a FrameLayout
// that holds its child and draws a soft shadow behind it through the view's elevation.
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(8 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }
}
