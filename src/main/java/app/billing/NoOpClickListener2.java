/*
 * Click handler that does nothing; the AppState2 passed to its constructor is not stored.
 */
package app.billing;

import android.view.View;

public class NoOpClickListener2 implements View.OnClickListener {
    public NoOpClickListener2(AppState2 appState) {
    }

    @Override
    public void onClick(View view) {
        // do nothing
    }
}
