package app.billing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.dialog.ColoredDialogBuilder;
import app.model.ThemeSettings;

public class WebContentLoader {

    public static String toHttps(String url) {
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        return url.replace("http://", "https://");
    }

    /**
     * Returns at once, and the result arrives through PageLoadCallback.
     */
    public static void fetchHtml(String url, ResultCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Call response = client.newCall(builder.build());
        Callback pageLoadCallback = new PageLoadCallback(url, callback);
        // Enqueue the call on the client's dispatcher
        response.enqueue(pageLoadCallback);
    }

    /**
     * Theme colors are stored as hex without '#', which is added here before Color.parseColor.
     */
    public static void showHtmlDialog(Activity activity, String url) {
        ProgressOverlay.showOverlayAsync(activity);
        WebContentLoader.fetchHtml(WebContentLoader.toHttps(url), new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                ProgressOverlay.hideOverlayForActivity(activity);
                String html = (String)result;

                ColoredDialogBuilder dialog = new ColoredDialogBuilder(activity);
                dialog.setPrimaryColor(Color.parseColor("#" + ThemeSettings.getCurrentTheme().navigationBarColor));
                dialog.setSecondaryColor(Color.parseColor("#" + ThemeSettings.getCurrentTheme().navigationBarTextColor));
                dialog.setTextColor(Color.parseColor("#" + ThemeSettings.getCurrentTheme().navigationBarTextColor));
                dialog.setButtonColor(Color.parseColor("#" + ThemeSettings.getCurrentTheme().navigationBarColor));
                dialog.setContent(html);

            }
        });
    }

    /**
     * On failure passes the requested url and the IOException to the callback, after cancelling the
     * call; on a response, ResponseRunnable passes the final url. Both arrive on the main thread.
     */
    public static class PageLoadCallback implements Callback {

        final String url;
        final ResultCallback callback;

        public PageLoadCallback(String url, ResultCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            call.cancel();
            // Delivered on the main thread like a response, since the callbacks build dialogs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(url, e);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            new Handler(Looper.getMainLooper()).post(new ResponseRunnable(this, response));
            // Only the final request's url is read, so the body is not needed.
            response.close();
        }
    }
}
