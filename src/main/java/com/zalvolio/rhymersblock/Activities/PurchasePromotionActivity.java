/*
 * Shows the purchase screen for the "promote1" product and reports how many units of it are
 * available. Availability comes from BillingManager.getConsumableCount rather than from the
 * purchased set. onCreate binds the views, themes them, and wires the back, increment and
 * decrement listeners before it looks up the product details. On a null lookup it shows an error
 * and finishes without subscribing. Otherwise it registers as a BillingManager Observer, so each
 * notification reruns updateLabels to refresh the count and the buy label. Every buy tap launches
 * the purchase flow, with no purchased-set check.
 */
package com.zalvolio.rhymersblock.Activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.zalvolio.rhymersblock.R;

import java.util.Observable;
import java.util.Observer;

import app.listeners.PurchasePromotionCloseListener;
import app.listeners.PurchaseIncrementListener;
import app.listeners.PurchaseDecrementListener;
import app.listeners.PasscodeGuardActivity;

import app.model.ThemeSettings;

import app.billing.ViewStyler;
import app.billing.BillingManager;
import app.billing.DialogFactory;

public class PurchasePromotionActivity extends PasscodeGuardActivity implements Observer{
    public RelativeLayout container;
    public RelativeLayout dividerLine;
    public TextView activityTitle;
    public ImageView backButton;
    public RelativeLayout purchaseContainer;
    public RelativeLayout buyNowLayout;
    public RelativeLayout headerContainer;
    public TextView titlePro;
    public TextView descriptionPro;
    public TextView availableText;
    public TextView quantityText;
    public TextView buyNowText;
    public ImageView increaseButton;
    public ImageView decreaseButton;
    public RelativeLayout quantityLayout;

    /**
     * SKU key used for both the details lookup and the consumable count.
     */
    public String productId = "promote1";
    /**
     * Null until onCreate's lookup; updateLabels and the buy tap only run after the null check has
     * passed.
     */
    public SkuDetails skuDetails = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_promotion);

        container = (RelativeLayout) findViewById(R.id.container);
        dividerLine = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        purchaseContainer = (RelativeLayout) findViewById(R.id.container_purchase);
        buyNowLayout = (RelativeLayout) findViewById(R.id.rl_buy_now);
        quantityLayout = (RelativeLayout) findViewById(R.id.rl_quantity);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        titlePro = (TextView) findViewById(R.id.title_pro);
        descriptionPro = (TextView) findViewById(R.id.description_pro);
        availableText = (TextView) findViewById(R.id.available_tv);
        buyNowText = (TextView) findViewById(R.id.tv_buy_now);
        quantityText = (TextView) findViewById(R.id.tv_quantity);
        increaseButton = (ImageView) findViewById(R.id.increase_quantity);
        decreaseButton = (ImageView) findViewById(R.id.decrease_quantity);

        // Theming runs before the lookup, so even a screen that finishes at once is styled.
        applyTheme();

        backButton.setOnClickListener(new PurchasePromotionCloseListener(this));

        // The quantity listeners get this activity; what they change is up to them, since the row
        // is hidden further down.
        increaseButton.setOnClickListener(new PurchaseIncrementListener(this));
        decreaseButton.setOnClickListener(new PurchaseDecrementListener(this));

        // A null result means BillingManager holds no details for "promote1".
        skuDetails = BillingManager.getInstance().getSkuDetails(productId);
        if (skuDetails == null){
            DialogFactory.createAlertDialog(currentActivity, "Error", "Could not load product details. Please try again later.");
            finish();
            return;
        }

        // Only a screen with a product listens; one without it has finished and has no price to
        // show.
        BillingManager.getInstance().addObserver(this);

        // Fills both labels right away instead of waiting for the first BillingManager
        // notification.
        updateLabels();

        // Captured because "this" inside the anonymous OnClickListener would be the listener.
        final PurchasePromotionActivity activity = this;

        buyNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No guard here, unlike the pro screen, so repeat taps each start a new purchase
                // flow.
                BillingManager.getInstance().launchPurchaseFlow(activity, skuDetails);
            }
        });

        // Hidden last, after its buttons were wired and themed, so the quantity row takes no space
        // and cannot be tapped.
        quantityLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Theme and status bar are reapplied on every resume, picking up any ThemeSettings change.
        applyTheme();
        ViewStyler.getInstance().styleStatusBar(this);
    }

    public void updateLabels(){
        // The count is read fresh on each call, so a notification after a purchase shows the new
        // total.
        int count = BillingManager.getInstance().getConsumableCount(productId);

        // With a count of 3 the text reads "Available: 3".
        availableText.setText("Available: " + count);
        // Rebuilt on every call from skuDetails.a(), although only the count part depends on
        // BillingManager state.
        buyNowText.setText("BUY NOW - " + skuDetails.a());
    }


    @Override
    public void update(Observable o, Object arg) {
        // Exact class match, so only BillingManager's own notifications refresh the labels.
        if (o.getClass() == BillingManager.class){
            updateLabels();
        }
    }

    /**
     * Pushes the current ThemeSettings values through ViewStyler to every view, including the
     * hidden quantity controls.
     */
    public void applyTheme()  {
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().headerIconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().headerTextColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(titlePro, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        // The available count and the description share the body font and size.
        ViewStyler.getInstance().styleTextViewColor(availableText, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, this.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(descriptionPro, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().bodySize, this.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(buyNowText, ThemeSettings.getInstance().buttonTextColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());

        ViewStyler.getInstance().setBackgroundHex(dividerLine, ThemeSettings.getInstance().dividerColor);
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().backgroundColor);

        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(purchaseContainer, ThemeSettings.getInstance().backgroundColor);

        ViewStyler.getInstance().styleTextViewColor(quantityText, ThemeSettings.getInstance().textColor,
                ThemeSettings.getInstance().headingFont, ThemeSettings.getInstance().headingSize, this.getApplicationContext());
        // The plus and minus icons take the accent colour, matching the buy button fill.
        ViewStyler.getInstance().tintImage(increaseButton, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().tintImage(decreaseButton, ThemeSettings.getInstance().accentColor);


        // The cast expects the layout to give the button a GradientDrawable background. The accent
        // hex string lacks a '#', which is prepended before parsing.
        GradientDrawable drawable = (GradientDrawable) buyNowLayout.getBackground();
        drawable.setColor(Color.parseColor("#" + ThemeSettings.getInstance().accentColor));
    }
}
