/*
 * Handles the URL dialog's confirm tap: a link that matches the http(s) pattern is converted with
 * toHttps, a progress overlay is shown and the page is fetched with UrlResultCallback; any other
 * input keeps the dialog open with an error.
 */
package app.billing;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlDialogClickListener implements View.OnClickListener {
    public final SoundCloudPlayer player;
    public final EditText urlInput;
    public final boolean prefill;
    public final Dialog dialog;

    public UrlDialogClickListener(SoundCloudPlayer player, EditText urlInput, boolean prefill, Dialog dialog) {
        this.player = player;
        this.urlInput = urlInput;
        this.prefill = prefill;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String linkUrl = urlInput.getText().toString();
        final String patternUrl =
                "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)";

        Pattern r = Pattern.compile(patternUrl);

        Matcher m = r.matcher(linkUrl);

        if (!TextUtils.isEmpty(linkUrl)
                && m.matches()) {

            linkUrl = WebContentLoader.toHttps(linkUrl);

            ProgressOverlay.showOverlayAsync(player.activity);
            WebContentLoader.fetchHtml(linkUrl, new UrlResultCallback(this));
            // Dismissed at once; the overlay stays until UrlResultCallback hides it.
            dialog.dismiss();
        } else {
            urlInput.requestFocus();
            urlInput.setError("Please enter a valid URL");
        }
    }


}
