/*
 * A ScrollView that, once setRvHeight has been called, pushes each scroll change 20 pixels further
 * down unless the static lock is set. Touch events go to a ScrollTouchListener that holds this
 * view.
 */
package com.zalvolio.rhymersblock.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import app.billing.ScrollTouchListener;

public class CustomScrollView extends ScrollView {

    /**
     * Both flags are static, so they are shared by every instance.
     */
    public static boolean scrollLocked = false;
    public static boolean scrollAdjusting = true;
    /**
     * -999 marks that no height has been set yet; until then scrolls are left unadjusted.
     */
    public int rvHeight = -999;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ScrollTouchListener(this));
    }

    public int getRvHeight() {
        return rvHeight;
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        Log.d("scrolled_rv", "new horiz " + horiz + "old horiz " + oldHoriz + "new vert "+vert+"old vert "+oldVert);
        if (scrollLocked) return;
        if (scrollAdjusting) {
            if (rvHeight == -999) {
                Log.d("scrolled_rv", "false");
                return;
                //Still not initialized
            }

            if (scrollAdjusting) {
                // scrollTo calls onScrollChanged again; clearing the flag first makes that nested
                // call skip the adjustment. A scroll to 100 becomes 120, and the nested call for
                // 120 returns without adding more.
                scrollAdjusting = false;
                scrollTo(horiz, vert + 20);
                Log.d("scrolled_rv", "true5");
            }
            scrollAdjusting = true;

        }





    }

    public void setRvHeight(int rvHeight) {
        this.rvHeight = rvHeight;
        Log.d("scrolled_rv", "set value");
    }

}
