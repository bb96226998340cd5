// Stand-in for Google Mobile Ads internals: a click listener that can also be cancelled and
// stopped (listeners.ViewLifecycleListener).
package listeners;

import android.view.View;

public interface ViewLifecycleListener extends View.OnClickListener {
    void cancel();

    void stop();
}
