/*
 * Countdown timer that, on each tick, runs the page's getCurrentPosition JavaScript function in
 * the given WebView; finishing does nothing and the owner argument is not stored.
 */
package app.billing;

import android.os.CountDownTimer;
import android.webkit.WebView;

public class PositionPollTimer extends CountDownTimer {

    public final WebView webView;

    public PositionPollTimer(SoundCloudPlayer owner, long millisInFuture, long countDownInterval, WebView webView) {
        super(millisInFuture, countDownInterval);
        this.webView = webView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The result callback is null, so any value the script returns is discarded here.
        webView.evaluateJavascript("javascript:getCurrentPosition()", null);
    }

    @Override
    public void onFinish() {
    }
}
