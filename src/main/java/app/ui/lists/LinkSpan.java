/*
 * Underlined clickable span for a link inside a chat message. A tap first offers the text to
 * DeepLinkHandler, and the same text goes to WebContentLoader's HTML dialog only if that returns
 * false. The owning adapter's context must be an Activity.
 */
package app.ui.lists;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.billing.DeepLinkHandler;
import app.billing.WebContentLoader;

public class LinkSpan extends ClickableSpan {
    public final String text;
    public final ChatMessageAdapter owner;

    public LinkSpan(ChatMessageAdapter a, String text){
        this.text = text;
        this.owner = a;
    }

    @Override
    public void onClick(View widget) {
            // try a deep link first, else fall back to the web content loader
            if (!DeepLinkHandler.openDeepLink((Activity)owner.context, text)) {
                WebContentLoader.showHtmlDialog((Activity)owner.context, text);
            }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
