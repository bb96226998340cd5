package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a web page in the device's browser as a custom tab: a VIEW intent carrying the custom-tab
 * session extra and the colours set here. A browser without custom tabs shows the page plainly.
 */
public class BrowserIntentBuilder {

    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_VIEW);

    public BrowserIntentBuilder(Activity activity) {
        this.activity = activity;
        Bundle session = new Bundle();
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(session);
    }

    public void setToolbarColor(int color) {
        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
    }

    public void setSecondaryToolbarColor(int color) {
        intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", color);
    }

    public void setNavigationBarColor(int color) {
        intent.putExtra("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", color);
    }

    /** The colour of the line between the page and the navigation bar. */
    public void setSecondaryNavigationBarColor(int color) {
        intent.putExtra("androidx.browser.customtabs.extra.NAVIGATION_BAR_DIVIDER_COLOR", color);
    }

    public void launch(String url) {
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
