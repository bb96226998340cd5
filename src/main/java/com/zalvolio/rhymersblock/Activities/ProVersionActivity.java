/*
 * Shows the purchase screen for the one-time "probundle1" product and keeps its buy button in step
 * with the shared BillingManager singleton. onCreate binds the layout views, bolds part of the
 * description, themes the screen and then looks up the product details. If no details come back,
 * it shows an error dialog and finishes before it registers for updates. Otherwise it registers as
 * an Observer, so each BillingManager notification reruns updateBuyText, which shows "PURCHASED"
 * once the SKU is in the purchased set. applyTheme runs in onCreate and again on every onResume,
 * rereading ThemeSettings each time.
 */
package com.zalvolio.rhymersblock.Activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.zalvolio.rhymersblock.R;

import java.util.Observable;
import java.util.Observer;

import app.listeners.CloseProClickListener;
import app.listeners.PasscodeGuardActivity;

import app.model.ThemeSettings;

import app.billing.ViewStyler;
import app.billing.BillingManager;
import app.billing.DialogFactory;

public class ProVersionActivity extends PasscodeGuardActivity implements Observer{
    public RelativeLayout container;
    public RelativeLayout dividerLine;
    public TextView activityTitle;
    public ImageView backButton;
    public RelativeLayout purchaseContainer;
    public RelativeLayout buyNowLayout;
    public RelativeLayout headerContainer;
    public TextView titlePro;
    public TextView descriptionPro;
    public TextView buyNowText;

    /**
     * SKU key used both for the details lookup and for the purchased-set checks; changing it
     * changes what the whole screen sells and reports.
     */
    public String productId = "probundle1";
    /**
     * Stays null until onCreate's lookup; the label and the purchase flow only use it after the
     * null check has passed.
     */
    public SkuDetails skuDetails = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);

        container = (RelativeLayout) findViewById(R.id.container);
        dividerLine = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        purchaseContainer = (RelativeLayout) findViewById(R.id.container_purchase);
        buyNowLayout = (RelativeLayout) findViewById(R.id.rl_buy_now);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        titlePro = (TextView) findViewById(R.id.title_pro);
        descriptionPro = (TextView) findViewById(R.id.description_pro);
        buyNowText = (TextView) findViewById(R.id.tv_buy_now);

        // Bold the 25 characters starting at "NO SUBSCRIPTION" in the description
        SpannableStringBuilder spannableStringBuilderDescription = new SpannableStringBuilder(descriptionPro.getText().toString());
        // The range runs from the start index to that index plus 25; if the phrase starts at 40,
        // characters 40 to 64 turn bold. SPAN_INCLUSIVE_INCLUSIVE also makes text inserted at
        // either edge bold.
        spannableStringBuilderDescription.setSpan(new StyleSpan(Typeface.BOLD), descriptionPro.getText().toString().indexOf("NO SUBSCRIPTION"),
                descriptionPro.getText().toString().indexOf("NO SUBSCRIPTION")+25,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The styled builder replaces the plain text, without which the span would never show.
        descriptionPro.setText(spannableStringBuilderDescription);

        // Theming happens before the product lookup, so the screen is styled even when it then
        // finishes.
        applyTheme();

        backButton.setOnClickListener(new CloseProClickListener(this));

        // Null here means BillingManager holds no details for this SKU.
        skuDetails = BillingManager.getInstance().getSkuDetails(productId);
        if (skuDetails == null){
            DialogFactory.createAlertDialog(currentActivity, "Error", "Could not load product details. Please try again later.");
            finish();
            return;
        }

        // Only a screen with a product listens; one without it has finished and has no price to
        // show.
        BillingManager.getInstance().addObserver(this);

        // Sets the label once up front rather than waiting for a BillingManager notification.
        updateBuyText();

        // A named final reference is needed because inside the anonymous listener "this" is the
        // OnClickListener, not the activity.
        final ProVersionActivity activity = this;

        buyNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager bm = BillingManager.getInstance();
                // Once the SKU is in the purchased set, a tap starts no second purchase flow.
                if (!bm.getPurchasedSkus().contains(productId)) {
                    BillingManager.getInstance().launchPurchaseFlow(activity, skuDetails);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        applyTheme();
        // The status bar is restyled on every resume along with the views.
        ViewStyler.getInstance().styleStatusBar(this);
    }

    /**
     * If the purchased set holds "probundle1", the label is "PURCHASED"; otherwise it is "BUY NOW
     * - " followed by whatever skuDetails.a() returns.
     */
    public void updateBuyText(){
        BillingManager bm = BillingManager.getInstance();

        if (bm.getPurchasedSkus().contains(productId)){
            buyNowText.setText("PURCHASED");
        }
        else{
            buyNowText.setText("BUY NOW - " + skuDetails.a());
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Exact class comparison, so only a BillingManager itself, not a subclass, triggers a
        // relabel.
        if (o.getClass() == BillingManager.class){
            updateBuyText();
        }
    }

    /**
     * Pulls every colour, font and size from the ThemeSettings singleton on each call and pushes
     * them through ViewStyler.
     */
    public void applyTheme()  {
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().headerIconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().headerTextColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(titlePro, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        // The description uses the body font but a size from getSizeSetting(-2) rather than
        // bodySize.
        ViewStyler.getInstance().styleTextViewColor(descriptionPro, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().getSizeSetting(-2), this.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(buyNowText, ThemeSettings.getInstance().buttonTextColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        ViewStyler.getInstance().setBackgroundHex(dividerLine, ThemeSettings.getInstance().dividerColor);
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().backgroundColor);

        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(purchaseContainer, ThemeSettings.getInstance().backgroundColor);


        // The cast requires the button background to be a GradientDrawable; setColor changes its
        // fill and keeps its shape. accentColor holds hex digits without a '#', so "FF8800"
        // becomes "#FF8800" for Color.parseColor.
        GradientDrawable drawable = (GradientDrawable) buyNowLayout.getBackground();
        drawable.setColor(Color.parseColor("#" + ThemeSettings.getInstance().accentColor));
    }
}
