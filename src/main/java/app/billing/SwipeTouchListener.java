/*
 * Turns horizontal flings on a view into tab changes: touches go to a GestureDetector whose inner
 * listener measures each fling and moves the selected tab of the FolderListView's fragment one
 * step left or right, clamped at the ends. The enclosing listener is cast to FolderListView to
 * reach that tab layout.
 */
package app.billing;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.profile.FolderListView;
import com.google.android.material.tabs.TabLayout;

public class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result tells the view whether the event was consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is needed, or GestureDetector never reports the fling that
            // follows.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Ends up true only when a swipe passed both thresholds, horizontal or vertical.
            boolean flipped = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The longer axis decides the direction; equal distances count as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Distance and speed must both exceed 100, so a 150-pixel move at 80 pixels
                    // per second is ignored.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            // swipe right: select the previous tab
                            TabLayout tabLayout = ((FolderListView) SwipeTouchListener.this).fragment.tabLayout;
                            // Clamped at 0, so swiping right on the first tab reselects it.
                            tabLayout.selectTab(tabLayout.getTabAt(Math.max(0, tabLayout.getSelectedTabPosition() - 1)), true);
                        } else {
                            // swipe left: select the next tab
                            FolderListView folderListView = (FolderListView) SwipeTouchListener.this;
                            TabLayout tabLayout = folderListView.fragment.tabLayout;
                            // Clamped at the last index; with 4 tabs and index 3 selected, it
                            // stays at 3.
                            tabLayout.selectTab(tabLayout.getTabAt(Math.min(tabLayout.getTabCount() - 1,
                                    folderListView.fragment.tabLayout.getSelectedTabPosition() + 1)), true);
                        }
                        flipped = true;
                    }
                } else {
                    // vertical swipes are consumed without any action
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Vertical flings count as handled but change no tab.
                        flipped = true;
                    }
                }
            } catch (Exception exception) {
                // Any failure, such as a failed cast or a missing tab layout, is printed and the
                // fling is reported as unhandled.
                exception.printStackTrace();
            }
            return flipped;
        }
    }
}
