/*
 * Infers keyboard visibility on each global layout pass of the new-rhyme screen. It measures how
 * much of the root view's height lies below the visible window frame and reports the result to the
 * activity's KeyboardVisibilityListener.
 */
package com.zalvolio.rhymersblock.Activities;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AddNewRhymeActivity activity;
    public final View rootView;
    public final AddNewRhymeActivity.KeyboardVisibilityListener keyboardListener;

    public KeyboardLayoutListener(AddNewRhymeActivity activity, View rootView, AddNewRhymeActivity.KeyboardVisibilityListener keyboardListener) {

        this.activity = activity;
        this.rootView = rootView;
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: for a 2000 px root whose visible frame ends at 1400, heightDiff is 600; that is
        // above 300 (15%), so the keyboard counts as shown.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        // unusedCounter holds the last measured difference, so layout passes that leave it
        // unchanged report nothing and repeated callbacks are avoided.
        if (heightDiff == this.activity.unusedCounter) {
            return;
        }
        this.activity.unusedCounter = heightDiff;

        //if more than 15% of the screen, its probably a keyboard...
        if (heightDiff > rootView.getRootView().getHeight() * 0.15) {
            this.keyboardListener.onKeyboardVisibilityChanged(true);
        } else {
            this.keyboardListener.onKeyboardVisibilityChanged(false);
        }
    }
}
