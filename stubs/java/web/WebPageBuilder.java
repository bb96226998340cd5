// Stand-in for the in-app web-page library behind this name (not served): open(url) shows the page
// in a full-screen dialog, a WebView under a toolbar with the page's title and a close button, in
// the colours that were set.
package web;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a URL in a full-screen dialog: the chained setters store the colours, and open lays a
 * toolbar with a close mark and a one-line title over a WebView that fills the rest, shows the
 * dialog, then loads the URL; the title shows the URL until a finished page reports a non-empty
 * title.
 */
public class WebPageBuilder {

    private final Activity activity;
    private int toolbarColor = Color.DKGRAY;
    private int titleColor = Color.WHITE;
    private int iconColor = Color.WHITE;
    private int backgroundColor = Color.WHITE;

    public WebPageBuilder(Activity activity) {
        this.activity = activity;
    }

    public WebPageBuilder setToolbarColor(int color) {
        toolbarColor = color;
        return this;
    }

    public WebPageBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public WebPageBuilder setIconColor(int color) {
        iconColor = color;
        return this;
    }

    public WebPageBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public void open(String url) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextSize(20);
        close.setTextColor(iconColor);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView title = new TextView(activity);
        title.setText(url);
        title.setTextSize(17);
        title.setTextColor(titleColor);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.addView(close);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        WebView webView = new WebView(activity);
        webView.setBackgroundColor(backgroundColor);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                    title.setText(view.getTitle());
                }
            }
        });

        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(backgroundColor);
        page.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(page);
        dialog.show();
        webView.loadUrl(url);
    }
}
