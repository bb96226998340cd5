/*
 * Adapts a dialog button click to a ResultCallback, reporting a null result and a null exception
 * whichever button was pressed.
 */
package app.billing;

import android.content.DialogInterface;

public class ResultClickListener implements DialogInterface.OnClickListener {

    public final ResultCallback callback;

    public ResultClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResult(null, null);
    }
}
