package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen dialog that shows a web page under a bar in the given colours: the bar in the
 * primary colour with the page's host in the text colour, and a close button in the button colour
 * with its word in the secondary colour.
 */
public class ColoredDialogBuilder {

    public final Activity activity;
    public int primaryColor, secondaryColor, textColor, buttonColor;

    public ColoredDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }

    /**
     * Shows the dialog with the page at url.
     */
    public void setContent(String url) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(primaryColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(Uri.parse(url).getHost());
        title.setTextColor(textColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(secondaryColor);
        close.setBackgroundColor(buttonColor);
        close.setPadding(padding, padding / 2, padding, padding / 2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(close);

        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        dialog.show();
    }
}
