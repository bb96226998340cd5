package app.billing;

import android.app.Activity;
import android.graphics.Color;

import java.io.IOException;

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
     * Returns at once, and the result arrives through PageLoadCallback. Calling this twice on the
     * same call object throws IllegalStateException, because p is checked and set under the lock.
     */
    public static void fetchHtml(String url, ResultCallback callback) {
        g9.v_2 client = new g9.v_2(new g9.v_2.b_2());
        g9.y_2.a_2 builder = new g9.y_2.a_2();
        builder.e(url);
        g9.e_2 response = client.a(builder.a());
        g9.f_2 pageLoadCallback = new PageLoadCallback(url, callback);
        // Enqueue the call on the client's dispatcher
        g9.x_2 realCall = (g9.x_2) response;
        synchronized (realCall) {
            if (realCall.p) {
                throw new IllegalStateException("Already Executed");
            }
            realCall.p = true;
        }
        Object callStackTrace = o9.f_2.a.j("response.body().close()");
        realCall.k.c = callStackTrace;
        g9.m_2 dispatcher = realCall.j.j;
        g9.x_2.b_2 asyncCall = realCall.new b_2(pageLoadCallback);
        synchronized (dispatcher) {
            dispatcher.b.add(asyncCall);
        }
        dispatcher.b();
    }

    /**
     * Theme colors are stored as hex without '#', which is added here before Color.parseColor.
     */
    public static void showHtmlDialog(Activity activity, String url) {
        ProgressOverlay.showOverlayAsync(activity);
        WebContentLoader.fetchHtml(WebContentLoader.toHttps(url), new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                ProgressOverlay.showOverlayForActivity(activity);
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
     * Passes the requested url and the IOException to the callback, after calling a() on the call.
     */
    public static class PageLoadCallback implements g9.f_2 {

        final String url;
        final ResultCallback callback;

        public PageLoadCallback(String url, ResultCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public void a(g9.e_2 call, IOException e) {
            ((g9.x_2) call).a();
            callback.onResult(url, e);
        }
    }
}
