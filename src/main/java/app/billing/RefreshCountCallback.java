/*
 * Takes the Refresh rows found by RefreshCheckCallback, works out how many refreshes are left this
 * week and shows the refresh dialog. The latest whenLastUsed among the rows decides whether the
 * extra weekly refresh is still open: if none was used since the last Sunday morning, one is added
 * to the purchased count and promoted is set. Count and flag are written into the AppState2 of
 * RefreshCheckCallback, which goes on to the dialog's click listeners; RefreshParams reads
 * promoted from it. On a query error only the overlay is hidden and no dialog appears.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.R;

import java.util.Date;
import java.util.List;

import app.listeners.DialogWindowUtil;
import app.listeners.StrokeHelper;
import app.model.ThemeSettings;

public class RefreshCountCallback implements FindCallback<ParseObject> {

    public final RefreshCheckCallback owner;
    /**
     * The purchased count from BillingManager, read before the Refresh query ran.
     */
    public final int refreshCount;

    public RefreshCountCallback(RefreshCheckCallback owner, int refreshCount) {
        this.owner = owner;
        this.refreshCount = refreshCount;
    }

    @Override
    public void done(List<ParseObject> items, ParseException e) {

        // Hidden first, so the overlay shown earlier in the flow goes away whatever the outcome.
        ProgressOverlay.hideOverlayForActivity(owner.activity);

        if (e == null) {
            if (items != null) {
                // Stays 0 when no row has a whenLastUsed date, which always counts as before
                // Sunday and grants the extra refresh.
                long lastTime = 0;

                if (items.size() > 0) {
                    for (ParseObject item : items) {
                        Date whenLastUsed = item.getDate("whenLastUsed");
                        if (whenLastUsed == null) {
                            continue;
                        }

                        long millis = whenLastUsed.getTime();
                        if (millis > lastTime) {
                            lastTime = millis;
                        }
                    }
                }

                Date sundayStart = DateUtilsKt.lastSundayMorning();
                // Example: 2 purchased and a last use just before sundayStart gives 3 with
                // promoted true; a use after sundayStart gives 2 and promoted keeps its prior
                // value.
                if (lastTime < sundayStart.getTime()) {
                    owner.refreshState.promotionCount = refreshCount + 1;
                    owner.refreshState.promoted = true;
                } else {
                    owner.refreshState.promotionCount = refreshCount;
                }
            } else {
                // A null list also adds one, but promoted is not set in this case.
                owner.refreshState.promotionCount = refreshCount + 1;
            }

            AppState2 state = owner.refreshState;
            Activity activity = owner.activity;
            ResultCallback callback = owner.callback;

            // refresh modal
            Dialog cleanUpModal = new Dialog(activity);
            cleanUpModal.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window gets a transparent drawable and MATCH_PARENT for both sizes, around the
            // custom dialog_refresh layout.
            DialogWindowUtil.setupDialogWindow(cleanUpModal.getWindow(),
                    new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent)),
                    cleanUpModal, ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            cleanUpModal.setContentView(R.layout.dialog_refresh);
            cleanUpModal.setCancelable(true);
            cleanUpModal.setCanceledOnTouchOutside(true);
            cleanUpModal.show();

            TextView tv_refresh_dialog = cleanUpModal.findViewById(R.id.tv_refresh_dialog);
            TextView close_refresh_dialog = cleanUpModal.findViewById(R.id.close_refresh_dialog);
            TextView tv_refresh_desc = cleanUpModal.findViewById(R.id.tv_refresh_desc);
            TextView tv_is_refresh_available = cleanUpModal.findViewById(R.id.tv_is_refresh_available);
            TextView tv_make_public_refresh = cleanUpModal.findViewById(R.id.tv_make_public_refresh);
            TextView tv_get_refresh = cleanUpModal.findViewById(R.id.tv_get_refresh);

            ViewStyler.getInstance().styleTextViewColor(tv_refresh_dialog, "000000", ThemeSettings.getInstance().titleFont, ThemeSettings.getInstance().titleSize, activity.getApplicationContext());
            ViewStyler.getInstance().styleTextViewColor(tv_refresh_desc, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());
            ViewStyler.getInstance().styleTextViewColor(tv_is_refresh_available, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());
            ViewStyler.getInstance().styleTextViewColor(tv_make_public_refresh, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());
            ViewStyler.getInstance().styleTextViewColor(tv_get_refresh, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());

            close_refresh_dialog.setOnClickListener(new DismissClickListener(state, cleanUpModal));
            int promotionCount = state.promotionCount;

            // With no refreshes left the action button's stroke and text turn #ABABAB, and its
            // listener gets only the state, not the activity, dialog or callback.
            if (state.promotionCount == 0) {
                // mutate() gives this view its own drawable, so changing the stroke does not touch
                // other views sharing the same background.
                GradientDrawable drawable = (GradientDrawable) tv_make_public_refresh.getBackground().mutate();
                drawable.setStroke(2, Color.parseColor("#ABABAB"));
                ViewStyler.getInstance().styleTextViewColor(tv_make_public_refresh, "ABABAB", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());
                tv_make_public_refresh.setOnClickListener(new NoOpClickListener2(state));
                tv_is_refresh_available.setText("You have no remaining refreshes for this week");
            } else {
                // Any other count gives the action button a listener holding the state, activity,
                // dialog and the final callback.
                tv_make_public_refresh.setOnClickListener(new RefreshNewestClickListener(state, activity, cleanUpModal, callback));

                GradientDrawable drawable = (GradientDrawable) tv_make_public_refresh.getBackground().mutate();
                StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor, drawable, 2)
                        .styleTextViewColor(tv_make_public_refresh, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());

                // Example: a count of 1 reads "You have 1 remaining refresh for this week"; any
                // other count uses "refreshes".
                String str = "You have " + promotionCount + " remaining " + (state.promotionCount == 1 ? "refresh" : "refreshes") + " for this week";
                Spannable spannable = new SpannableString(str);

                StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                // The prefix "You have " holds no digits, so indexOf finds the count itself and
                // only those characters are made bold.
                int indexOfPromotionCount = str.indexOf(String.valueOf(promotionCount));
                int lengthOfPromotionCount = String.valueOf(promotionCount).length();
                spannable.setSpan(b, indexOfPromotionCount, indexOfPromotionCount + lengthOfPromotionCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make bold text
                tv_is_refresh_available.setText(spannable);
            }

            // The purchase button is styled and wired in both cases, so more refreshes can be
            // bought even when none are left.
            GradientDrawable drawable = (GradientDrawable) tv_get_refresh.getBackground().mutate();
            StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor, drawable, 2)
                    .styleTextViewColor(tv_get_refresh, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, activity.getApplicationContext());
            tv_get_refresh.setOnClickListener(new OpenPurchaseRefreshClickListener(state, activity,cleanUpModal));


        }
    }
}
