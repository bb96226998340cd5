/*
 * Implementers receive MotionEvents through dispatchTouchEvent; nothing is returned.
 */
package app.billing;

import android.view.MotionEvent;

public interface TouchInterceptor {
    void dispatchTouchEvent(MotionEvent e);
}
