/*
 * Shows and removes a blocking spinner overlay on a view group, keyed by that group in two static
 * maps. addOverlay wraps a themed ProgressBar in a full-size LinearLayout, adds it on top of the
 * group and records both views; removeOverlay detaches them and forgets them. The show and hide
 * entry points move onto the main thread first. The activity variants use the window's root view
 * as the key, so showing and hiding for the same activity reach the same entries.
 */
package app.billing;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zalvolio.rhymersblock.Global.RBApplication;

import app.model.ThemeSettings;

import java.util.HashMap;

public class ProgressOverlay {

    /**
     * The maps hold on to the views until removeOverlay runs for that group, and each add first
     * removes the group's previous overlay.
     */
    public static HashMap<ViewGroup, View> viewOverlays = new HashMap<>();
    public static HashMap<ViewGroup, LinearLayout> layoutOverlays = new HashMap<>();

    // removes the overlay from the activity's root view
    public static void hideOverlayForActivity(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // getRootView climbs to the window's top view, so the overlay covers the whole window
        // rather than only the content area.
        ViewGroup rootView = (ViewGroup) content.getRootView();
        hideOverlay(rootView);
    }

    // removes the overlay from group on the main thread
    public static void hideOverlay(final ViewGroup group) {
        // Views may only be changed on the main thread, so calls from other threads are posted to
        // the main looper and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeOverlay(group);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeOverlay(group);
                }
            });
        }
    }

    // removes the overlay from the fragment's view
    public static void hideOverlayForFragment(Fragment fragment) {
        // A fragment without a view gives a null key, which matches no entry, so the call does
        // nothing.
        ViewGroup group = (ViewGroup) fragment.getView();
        hideOverlay(group);
    }

    public static void removeOverlay(ViewGroup group) {
        View overlay = viewOverlays.get(group);
        LinearLayout layout = layoutOverlays.get(group);

        if (overlay != null) {
            // The progress bar's parent is the wrapper layout, so this detaches the bar before the
            // wrapper itself leaves the group.
            ViewGroup parentLayout = (ViewGroup) overlay.getParent();

            if (parentLayout != null)
                parentLayout.removeView(overlay);
        }

        if (layout != null)
            group.removeView(layout);

        viewOverlays.remove(group);
        layoutOverlays.remove(group);
    }

    public static void addOverlay(final ViewGroup group) {

        if (group == null)
            return;

        // remove any overlays from group
        hideOverlay(group);
        // Theme colors are stored as hex without the leading '#', and an invalid value makes
        // Color.parseColor throw before anything is added.
        ProgressBar progressBar = new ProgressBar(RBApplication.appContext, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
        progressBar.setBackground(gradientDrawable);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + ThemeSettings.getInstance().accentColor)));
        ((GradientDrawable) progressBar.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final LinearLayout sub = new LinearLayout(RBApplication.appContext);
        sub.setGravity(Gravity.CENTER);
        sub.addView(progressBar);
        sub.setBackgroundColor(Color.TRANSPARENT);
        // Setting a click listener makes the full-size wrapper clickable, so taps land on it
        // instead of reaching the views underneath while the spinner shows.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("circularIndicator","can't touch bg");
            }
        });

        viewOverlays.put(group, progressBar);
        layoutOverlays.put(group, sub);

        // In a frame-style group such as the window's root view, the last child added draws on top
        // of the others.
        group.addView(sub, params);
    }

    public static void showOverlayAsync(Activity activity) {

        if (activity == null)
            return;

        View contentView = activity.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentView.getRootView();
        showOverlayOnMain(rootView);
    }

    public static void showOverlayOnMain(final ViewGroup group) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            addOverlay(group);

        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addOverlay(group);
                }
            });
        }

    }

}
