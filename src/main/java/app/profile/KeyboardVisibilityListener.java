package app.profile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

/**
 * Reports whether the keyboard is shown, based on layout changes. It compares the visible window
 * bottom with the root view height.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    public final AddNewRhymeActivity.KeyboardVisibilityListener listener;
    /** The state last reported; null before the first layout. */
    public Boolean reported;

    public KeyboardVisibilityListener(RhymeListFragment host, View v, AddNewRhymeActivity.KeyboardVisibilityListener lstnr) {
        rootView = v;
        listener = lstnr;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // This runs on every layout pass, and a report lays the screen out again, so only a change
        // is reported. For example, on a 2000 px root more than 300 px hidden counts as open.
        boolean open = keypadHeight > screenHeight * 0.15; // 0.15 ratio is perhaps enough to determine keypad height.
        if (Boolean.valueOf(open).equals(reported)) {
            return;
        }
        reported = open;
        if (open) {
            // keyboard is opened
            listener.onKeyboardVisibilityChanged(true);
        }
        else {
            // keyboard is closed
            listener.onKeyboardVisibilityChanged(false);
        }
    }
}
