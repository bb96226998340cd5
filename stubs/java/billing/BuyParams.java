// Stand-in for Google Play Billing: the parameters of a purchase flow (BuyParams).
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class BuyParams {
    public boolean hasOffer;
    public String accountId;
    public String obfuscatedProfileId;
    public String oldSkuPurchaseToken;
    public int prorationMode;
    public ArrayList<SkuDetails> skuDetailsList;
    public boolean vrPurchase;
}
