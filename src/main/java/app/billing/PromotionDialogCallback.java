/*
 * Handles the result of a query for a piece's promotion record and then builds the promote dialog.
 * It hides the progress overlay, reports a query error in an alert, or records on the shared
 * AppState whether the piece is promoted, when the promotion ends and how many promote1
 * consumables remain. The dialog offers an active promote button only when promotions remain and
 * the piece is not promoted; otherwise the button is greyed and inert, and the text explains
 * either the empty balance or the running promotion. A get-promotions button is wired up in every
 * case.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.DialogWindowUtil;
import app.listeners.StrokeHelper;
import app.model.ThemeSettings;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PromotionDialogCallback implements FindCallback<ParseObject> {

    /**
     * Written by done and read by setupDialog and the click listeners: enabled marks an active
     * promotion, label holds the end date text, version the available promotion count.
     */
    public final AppState state;
    public final Activity activity;
    public final ResultCallback listener;

    public PromotionDialogCallback(AppState state, Activity activity, ResultCallback listener) {
        this.state = state;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void done(List<ParseObject> os, ParseException e) { final List<ParseObject> list = (List<ParseObject>) os; final ParseException exc = (ParseException) e;
            // Hiding the overlay before branching removes it on both error and success.
            ProgressOverlay.hideOverlayForActivity(activity);

            // On error no dialog is built and the state is left unchanged.
            if (exc != null) {
                DialogFactory.createAlertDialog(activity,
                        "Error",
                        "Unable to load promotion details. Please try again later.");
            } else {

                // if the piece is currently being promoted, show the expiration date
                if (list != null && list.size() > 0) {
                    // Any returned record counts as an active promotion and only the first one's
                    // date is used; a null or empty list leaves enabled as it was.
                    state.enabled = true;
                    Date whenPromoted = list.get(0).getDate("whenPromoted");
                    // Without a whenPromoted date the label keeps its previous value, and the
                    // dialog falls back to "next week" when it is null.
                    if (whenPromoted != null) {
                        // A promotion lasts exactly one week from whenPromoted, so a piece
                        // promoted on a Monday at 10:00 ends the following Monday at 10:00.
                        long promotionEndTime = whenPromoted.getTime() + DateUtils.WEEK_IN_MILLIS;
                        Date endDate = new Date(promotionEndTime);
                        // Formats with the device's default locale and time zone as day name, day,
                        // month, year and 12-hour time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("E, d MMM yyyy h:mm a");
                        state.label = dateFormat.format(endDate);
                    }
                }

                // always update the availability count
                state.version = BillingManager.getInstance().getConsumableCount("promote1");

                // show the actual dialog
                setupDialog(state, activity, listener);
            }
        }

    /**
     * Builds and shows the dialog from the values done stored on state, so it must run after that
     * state is filled in.
     */
    private void setupDialog(final AppState state,
                             final Activity activity,
                             final ResultCallback listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set background of dialog window and style it
        Window window = dialog.getWindow();
        ColorDrawable drawable = new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent));
        // A full-size window with a transparent background lets the layout draw its own panel.
        DialogWindowUtil.setupDialogWindow(window, drawable, dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_promote);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        TextView tvPromoteDialog = (TextView) dialog.findViewById(R.id.tv_promote_dialog);
        ImageView ivPromoteDialog = (ImageView) dialog.findViewById(R.id.iv_promote_dialog);
        TextView tvCloseDialog = (TextView) dialog.findViewById(R.id.close_promote_dialog);
        TextView tvPromoteDesc = (TextView) dialog.findViewById(R.id.tv_promote_desc);
        TextView tvIsPromoteAvailable = (TextView) dialog.findViewById(R.id.tv_is_promotion_available);
        TextView tvMakePublicPromote = (TextView) dialog.findViewById(R.id.tv_make_public_promote);
        TextView tvGetPromotions = (TextView) dialog.findViewById(R.id.tv_get_promotions);

        ViewStyler.getInstance().tintImage(ivPromoteDialog, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().styleTextViewColor(tvPromoteDialog, "000000", ThemeSettings.getInstance().headerFont, ThemeSettings.getInstance().headerFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(tvPromoteDesc, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(tvIsPromoteAvailable, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(tvMakePublicPromote, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyFontSize, activity);
        ViewStyler.getInstance().styleTextViewColor(tvGetPromotions, "000000", ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyFontSize, activity);

        tvCloseDialog.setOnClickListener(new PromoteDialogDismissListener(state, dialog));

        // if there are promotions available and the piece isn't currently being promoted:
        if (state.version != 0 && !state.enabled) {
            // show the "promote" button
            GradientDrawable drawablePromote =
                    (GradientDrawable) tvMakePublicPromote.getBackground().mutate();
            // The background was mutated above so restyling its stroke does not change other views
            // sharing that drawable.
            StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor,
                            drawablePromote, 2)
                            .styleTextViewColor(tvMakePublicPromote, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().bodyFont,
                        ThemeSettings.getInstance().bodyFontSize, activity);

            // A count of 3 reads "You have 3 available promotions.", a count of 1 uses the
            // singular "promotion".
            String strVersionCount = "You have " + state.version + " available ";
            String strVersionType = state.version == 1 ? "promotion" : "promotions";
            String strVersionCountText = strVersionCount + strVersionType + ".";
            SpannableString str1 = new SpannableString(strVersionCountText);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The bold span covers the first occurrence of the count's digits: for 12 the text
            // begins "You have 12", so the span runs from index 9 to 9 + 2 = 11.
            int webPromoStart = strVersionCountText.indexOf(String.valueOf(state.version));
            int webPromoEnd = String.valueOf(state.version).length();
            str1.setSpan(boldSpan, webPromoStart, strVersionCountText.indexOf(String.valueOf(state.version)) + webPromoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvIsPromoteAvailable.setText(str1);

            tvMakePublicPromote.setOnClickListener(new PromoteClickListener(state, activity, dialog, listener));
        } else {
            // Disabled look: grey outline and text, with a no-op listener so clicks are taken but
            // do nothing.
            GradientDrawable drawablePromote = (GradientDrawable) tvMakePublicPromote.getBackground().mutate();
            drawablePromote.setStroke(2, Color.parseColor("#ABABAB"));
            ViewStyler.getInstance().styleTextViewColor(tvMakePublicPromote, "ABABAB", ThemeSettings.getInstance().bodyFont,
                    ThemeSettings.getInstance().bodyFontSize, activity);
            tvMakePublicPromote.setOnClickListener(new NoOpClickListener(state));
            // Covers a zero balance; when the piece is promoted this line is cleared below, even
            // if promotions remain.
            tvIsPromoteAvailable.setText("You have no available promotions");
            if (state.enabled) {
                // Shows the end date worked out in done, or "next week" when no whenPromoted date
                // was found.
                String webPromoText = "Congratulations! Your piece is currently being promoted until "
                        + (state.label == null ? "next week" : state.label)
                        + ". Good luck!";
                tvPromoteDesc.setText(webPromoText);
                tvIsPromoteAvailable.setText("");
            }

        }
        // Styled and wired in every branch, so more promotions can always be bought from this
        // dialog.
        GradientDrawable drawablePromotions = (GradientDrawable) tvGetPromotions.getBackground().mutate();
        StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor,
                        drawablePromotions, 2)
                .styleTextViewColor(tvGetPromotions, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodyFontSize, activity);
        tvGetPromotions.setOnClickListener(new OpenPurchaseClickListener(state, dialog, activity));
    }


}
