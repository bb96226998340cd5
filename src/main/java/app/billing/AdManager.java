package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalvolio.rhymersblock.Activities.InHouseInterstitialAdActivity;

import app.session.SessionManager;

/**
 * Gates interstitial ads. None are shown before three launches, with the pro bundle, or when ads
 * are disabled, and shown ads are more than two hours apart. Four loader ads are followed by one
 * in-house ad.
 */
public class AdManager {
    public static AdManager instance;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public final n3.i_2 interstitialLoader;

    /**
     * Reads go through this.prefs. Writes open "my_prefs" from the given context, which is the
     * same preferences file.
     */
    public AdManager(Context c) {
        this.prefs = c.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        this.interstitialLoader = new n3.i_2(c);
        this.interstitialLoader.c("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /**
     * callback.onFinished runs on every early return and on the in-house path. On the loader path
     * it runs only from the listener's a() or b().
     */
    public void showInterstitial(Activity activity, AdCallback callback) {
        // Check the number of app launches
        SessionManager appSettings = SessionManager.INSTANCE;
        SharedPreferences preferences = appSettings.getPrefs();
        int numLaunches = preferences.getInt("app_launch_times", 0);

        // Determine if we can show ads, based on if the user is pro or if ads are disabled
        boolean canShowAds = !appSettings.hasProBundle();
        if (canShowAds) {
            canShowAds = appSettings.getPrefs().getBoolean("areAdsEnabled", true);
        }

        // Before three app launches, don't show any ads
        if (numLaunches < 3 || !canShowAds) {
            Log.d("ads_stats", "Ads not enabled, returning");
            callback.onFinished();
            return;
        }

        long currentTime = System.currentTimeMillis();
        Log.d("ads_stats", "Getting recent ad time: " + this.prefs.getLong("recent_ad_time", 0));

        // How many ms have passed since the most recent ad
        long timeSinceLastAd = currentTime - this.prefs.getLong("recent_ad_time", 0);

        // If time since last ad is less than 2 hours, do not show an ad
        if (timeSinceLastAd <= (1000 * 60 * 120)) {
            Log.d("ads_stats", "Last ad shown less than interval, returning");
            callback.onFinished();
            return;
        }

        // Check ad count
        Log.d("ads_stats", "Getting ad count: " + this.prefs.getInt("ad_count", 0));

        // If there have been four ads since the last one, show an in-house ad and reset ad count to 0
        if (this.prefs.getInt("ad_count", 0) == 4) {
            this.editor = activity.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
            this.editor.putInt("ad_count", 0);
            this.editor.apply();

            Log.d("ads_stats", "Resetting ad count to 0");

            // Set the time of the most recent ad before we show it
            this.recordAdShown(activity);

            // Let the host activity know that it can finish processing
            callback.onFinished();

            // Show in-house ads
            Log.d("ads_stats", "Starting in-house ad");
            int inhouseAdsNumber = this.prefs.getInt("inhouse_ads_number", 0);
            Intent intent = new Intent(activity, InHouseInterstitialAdActivity.class);
            intent.putExtra("inhouse_ads_number", inhouseAdsNumber);
            activity.startActivity(intent);
            this.editor = activity.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
            // The number passed in the intent alternates 0, 1, 0, 1. The stored value is advanced
            // after the intent is built.
            if (inhouseAdsNumber + 1 == 2)  {
                this.editor.putInt("inhouse_ads_number", 0);
            } else {
                this.editor.putInt("inhouse_ads_number", inhouseAdsNumber + 1);
            }
            this.editor.apply();
        } else {
            // Show ad
            this.interstitialLoader.a(new n3.c_2(new n3.c_2.a_2(), null));
            this.interstitialLoader.b(new n3.a_2() {
                @Override
                public void e() {
                    // Update ad count if ad successfully loaded
                    Context context = activity;
                    // Create the SharedPreferences editor object
                    editor = context.getSharedPreferences("my_prefs",
                            Context.MODE_PRIVATE).edit();
                    int adCountSharedPrefs = prefs.getInt("ad_count", 0);
                    editor.putInt("ad_count", adCountSharedPrefs + 1);
                    editor.apply();
                    Log.d("ads_stats", "Incrementing ad count from " + adCountSharedPrefs + " to " + (adCountSharedPrefs+1));
                    // Set the time of ad before we show it
                    recordAdShown(activity);
                    // Show ad
                    interstitialLoader.e();
                }

                @Override
                public void a() {
                    // Let the host activity know that it can finish processing
                    callback.onFinished();
                }

                @Override
                public void b(int errorCode) {
                    // Let the host activity know that it can finish processing
                    callback.onFinished();
                }
            });
        }
    }

    /**
     * Stores the current time that the two-hour gate in showInterstitial measures from.
     */
    public void recordAdShown(Context context) {
        this.editor = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        this.editor.putLong("recent_ad_time", System.currentTimeMillis());
        this.editor.apply();
        Log.d("ads_stats", "Updating recent ad time: " + System.currentTimeMillis());
    }

    public interface AdCallback {
        void onFinished();
    }
}
