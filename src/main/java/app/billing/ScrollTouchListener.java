/*
 * Sets the static CustomScrollView.scrollLocked flag while a finger is down or moving, and clears
 * it when the finger lifts or the gesture is cancelled.
 */
package app.billing;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalvolio.rhymersblock.Utils.CustomScrollView;

public class ScrollTouchListener implements View.OnTouchListener {

    /**
     * The scroll view argument is not kept, and since the flag is static it is shared by every
     * CustomScrollView.
     */
    public ScrollTouchListener(CustomScrollView scrollView) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_SCROLL) {
            CustomScrollView.scrollLocked = true;
            Log.d("scrolled_rv_touch","touching screen");
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // make scroll lock false when finger moves away from screen
            CustomScrollView.scrollLocked = false;
            Log.d("scrolled_rv_touch","took finger off screen");
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it in the
        // usual way.
        return false;
    }
}
