package app.billing;

import okhttp3.Response;

/**
 * Reports success to the page-load callback with a null error. The string passed is the url of
 * the final request, after any redirects.
 */
public class ResponseRunnable implements Runnable {

    public final WebContentLoader.PageLoadCallback pageLoadCallback;
    public final Response response;

    public ResponseRunnable(WebContentLoader.PageLoadCallback pageLoadCallback, Response response) {
        this.pageLoadCallback = pageLoadCallback;
        this.response = response;
    }

    @Override
    public void run() {
        String url = this.response.request().url().toString();
        this.pageLoadCallback.callback.onResult(url, null);
    }
}
