/*
 * Click handler that ignores every click; the AppState argument is not kept.
 */
package app.billing;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(AppState pieceHolder) {
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
