package app.billing;

/**
 * Reports success to the page-load callback with a null error. The string passed is read from
 * response.j.a.i.
 */
public class ResponseRunnable implements Runnable {

    public final WebContentLoader.PageLoadCallback pageLoadCallback;
    public final g9.a0_2 response;

    public ResponseRunnable(WebContentLoader.PageLoadCallback pageLoadCallback, g9.a0_2 response) {
        this.pageLoadCallback = pageLoadCallback;
        this.response = response;
    }

    @Override
    public void run() {
        String url = this.response.j.a.i;
        this.pageLoadCallback.callback.onResult(url, null);
    }
}
