/*
 * Decides when requestReview may start its request, using two times kept in the "my_prefs"
 * preferences. The install time must fall on an earlier calendar day than today, and the last
 * prompt must be unknown or at least 30 whole days ago. Only when both hold is the request started
 * and true returned.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalvolio.rhymersblock.Global.RBApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InAppReviewPrompter {

    public static InAppReviewPrompter instance;

    public static InAppReviewPrompter getInstance() {
        if (instance == null) instance = new InAppReviewPrompter();

        return instance;
    }

    public SharedPreferences getPreferences() {
        return RBApplication.appContext.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }

    public boolean requestReview(Activity activity) {
        long installedAtLong = getPreferences().getLong("WHEN_INSTALLED", 0);
        Date installedAt = null;
        // A stored value of 0 or below counts as unknown, and an unknown install time blocks the
        // prompt.
        if (installedAtLong > 0) {
            installedAt = new Date(installedAtLong);
        }
        boolean isNewDay = false;
        if (installedAt == null) {
            isNewDay = false;
        } else {
            Date today = new Date();
            SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMdd");
            String dtCurrent = dfm.format(today);
            String dtInstalled = dfm.format(installedAt);
            // Compares calendar days in the default time zone, not elapsed time: an install at
            // 23:50 allows a prompt at 00:05 the next day.
            isNewDay = !dtCurrent.equals(dtInstalled);
        }

        boolean canPromptAgain = false;
        if (isNewDay) {
            long whenLastPrompted = getPreferences().getLong("WHEN_LAST_PROMPTED", 0);
            Date whenLastPromptedDate = null;
            if (whenLastPrompted > 0) {
                whenLastPromptedDate = new Date(whenLastPrompted);
            }
            if (whenLastPromptedDate == null) {
                canPromptAgain = true;
            } else {
                // Whole days, truncated: 29.9 days gives 29, which is still too soon.
                int diff = (int) ((new Date().getTime() - whenLastPromptedDate.getTime()) / (1000 * 60 * 60 * 24));
                canPromptAgain = diff >= 30;
            }
        }

        if (canPromptAgain) {
            // The application context is preferred; the activity itself is used when that is null.
            Context context = activity.getApplicationContext();
            if (context == null) {
                context = activity;
            }
            h6.d_2 manager = new h6.d_2(new h6.h_2(context));

            h6.h_2 reviewService = manager.a;
            t1.r_2 logger = h6.h_2.c;
            logger.d("requestInAppReview (%s)", reviewService.b);
            k6.k_2 request;
            if (reviewService.a == null) {
                logger.b("Play Store app is either not installed or not the official version");
                c6.a_2 error = new c6.a_2(-1, 1);
                request = new k6.k_2<>();
                request.e(error);
            } else {
                k6.h_2 taskSource = new k6.h_2<>();
                reviewService.a.b(new h6.f_2(reviewService, taskSource, taskSource), taskSource);
                request = taskSource.a;
            }
            // The listener gets this prompter, the manager and the activity; the method returns
            // true without waiting for it.
            request.a(new h3.b_2(this, manager, activity));
            return true;
        }

        return false;
    }
}
