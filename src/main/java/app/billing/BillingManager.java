/*
 * Runs the app's in-app purchases through one BillingClientImpl. Construction builds the client
 * with a purchase listener and starts the service connection, and the setup callback then loads
 * existing "inapp" purchases, notifies observers and fetches product details into skuDetailsMap.
 * launchPurchaseFlow builds a buy request for one SkuDetails and opens ProxyBillingActivity with
 * the returned BUY_INTENT. handlePurchase, called from the purchase listener and from setup,
 * records the SKUs of each purchase it accepts and, if the purchase is not yet acknowledged,
 * consumes it when one of its SKUs is in testSkus or acknowledges it otherwise. The purchased-SKU
 * set and per-SKU consumable counts are loaded lazily from shared preferences and written back as
 * Gson JSON passed through StringCodec then PayloadCodec.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalvolio.rhymersblock.Global.RBApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import billing.AcknowledgeParams;
import billing.AcknowledgeTimeout;
import billing.BillingResponse;
import billing.BillingResult;
import billing.BillingServiceConnection;
import billing.BuyIntentCallable;
import billing.BuyParams;
import billing.ConnectionSetupListener;
import billing.ConsumeParams;
import billing.ConsumeTimeout;
import billing.PurchaseUpdateListener;
import billing.PurchasesBroadcastManager;
import billing.PurchasesReceiver;
import billing.ServiceRequest;
import billing.SkuDetailsParams;
import billing.SkuDetailsResponseListener;
import billinglog.BillingLogger;
import app.codec.PayloadCodec;
import com.google.gson.Gson;
import app.session.SessionManager;
import com.google.gson.reflect.TypeToken;

/**
 * Observers added through Observable's addObserver get an update after each purchase update and
 * each finished connection setup; every constructed instance builds and connects its own client,
 * while getInstance keeps one in instance.
 */
public class BillingManager extends Observable {

    /**
     * Lazily set by getInstance and also read directly by other classes; null until the first
     * getInstance call.
     */
    public static BillingManager instance;

    /**
     * Declared as BillingClient, but launchPurchaseFlow, handlePurchase and startConnection all
     * cast it to BillingClientImpl, so it must hold that class, which is what the constructor
     * assigns.
     */
    public BillingClient billingClient;

    /**
     * Log tag for the product details messages in queryProductDetails.
     */
    public String tag = "InAppPurchaseUtil";

    /**
     * Filled in the constructor; an unacknowledged purchase with any SKU in this set is consumed
     * in handlePurchase instead of acknowledged.
     */
    public Set<String> testSkus = new HashSet<>();

    /**
     * Null until getPurchasedSkus loads it from the RB_Purchased preference; read it through that
     * getter, since the field itself may still be null.
     */
    public Set<String> purchasedSkus = null;

    /**
     * Null until getConsumableCounts loads it from RB_Consumables; maps SKU id to remaining count,
     * and consume never stores a value below zero.
     */
    public Map<String, Integer> consumableCounts = null;

    /**
     * Reset to the same four SKU ids on every queryProductDetails call.
     */
    public List<String> skuIds = new ArrayList<>();
    /**
     * Filled by the queryProductDetails callback, keyed by getSku(); entries are overwritten by
     * later results but never removed, and getSkuDetails reads from it.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();


    /**
     * Registers the test SKUs, builds the purchase listener and the client, then starts
     * connecting; throws IllegalArgumentException when RBApplication.appContext is still null,
     * before any client is built.
     */
    public BillingManager() {
        testSkus.add("refresh1");
        testSkus.add("promote1");
        testSkus.add("android.test.purchased");

        Context context = RBApplication.appContext;

        // Runs for each purchase update: on response code 0 every purchase goes through
        // handlePurchase and gets its own toast, and observers are notified whatever the code, so
        // they also hear about non-zero results.
        PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                if(result.responseCode == 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Toast.makeText(RBApplication.appContext, "Purchase Successful", Toast.LENGTH_SHORT).show();
                    }
                }
                notifyOnMainThread();
            }
        };

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient =  new BillingClientImpl(null, true, context, purchaseUpdateListener);

        // Must follow the assignment above, because startConnection reads this.billingClient
        // instead of taking the client as an argument.
        startConnection();
    }

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set, and setChanged is
     * protected, so notifyOnMainThread calls this static helper just before notifying;
     * notifyObservers clears the flag again.
     */
    public static void markChanged(BillingManager manager) {
        manager.setChanged();
    }

    /**
     * Creates the manager on first use, which also starts connecting to the billing service.
     */
    public static BillingManager getInstance() {
        if(instance == null)
            instance = new BillingManager();

        return instance;
    }

    /**
     * Starts a purchase of one product: the SkuDetails is wrapped in a one-element list, checked,
     * turned into a BuyParams with no account, proration or replacement data, and passed through
     * client readiness and feature checks. Each failed client check hands a result to d on the
     * client and returns without opening any screen. On success the calling thread waits up to
     * 5000 ms for the buy intent Bundle, then starts ProxyBillingActivity with its BUY_INTENT.
     */
    public void launchPurchaseFlow(Activity host, SkuDetails skuDetails) {
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }

        int skuDetailsSize = skuDetailsList.size();
        for (int i = 0; i < skuDetailsSize; i = i + 1) {
            SkuDetails sku = skuDetailsList.get(i);
            // A null argument fails here with IllegalArgumentException, before any client call.
            if (sku == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }

        if (skuDetailsList.size() > 1) {
            String skuType = skuDetailsList.get(0).getType();
            String packageName = skuDetailsList.get(0).d();
            for (int i = 0, size = skuDetailsList.size(); i < size; i = i + 1) {
                SkuDetails skuDetail = skuDetailsList.get(i);
                if (!skuType.equals("play_pass_subs")
                        && !skuDetail.getType().equals("play_pass_subs")
                        && !skuType.equals(skuDetail.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            for (int i = 0, size = skuDetailsList.size(); i < size; i = i + 1) {
                SkuDetails skuDetail = skuDetailsList.get(i);
                if (!skuType.equals("play_pass_subs")
                        && !skuDetail.getType().equals("play_pass_subs")
                        && !packageName.equals(skuDetail.d())) {
                    throw new IllegalArgumentException(
                            "All SKUs must have the same package name.");
                }
            }
        }
        BuyParams param = new BuyParams();
        // hasOffer is the only flag here that can vary: it is true when d() of the SkuDetails
        // returns a non-empty string, and that alone makes containsExtraParams true below.
        param.hasOffer = !skuDetailsList.get(0).d().isEmpty();
        param.accountId = null;
        param.obfuscatedProfileId = null;
        param.oldSkuPurchaseToken = null;
        param.prorationMode = 0;
        param.skuDetailsList = skuDetailsList;
        param.vrPurchase = false;

        BillingClientImpl libraryImpl = (BillingClientImpl) billingClient;
        // A client that is not ready gets SERVICE_DISCONNECTED and no request is made.
        if (!libraryImpl.isReady()) {
            libraryImpl.d(BillingResponse.SERVICE_DISCONNECTED);
        }
        else {
            List<SkuDetails> skuList = new ArrayList<>();
            skuList.addAll(param.skuDetailsList);
            SkuDetails skuDetails2 = skuList.get(0);
            String skuItemType = skuDetails2.getType();
            // Subscription SKUs need the client's h flag; "inapp" SKUs skip this check.
            if (skuItemType.equals("subs") && !libraryImpl.h) {
                BillingLogger.warn("BillingClient",
                        "Current client doesn't support subscriptions.");
                libraryImpl.d(BillingResponse.SUBSCRIPTIONS_NOT_SUPPORTED);
            }
            else {
                // With the values set above this is true only when hasOffer is; for example a SKU
                // with an empty d() gives false, so the j check is skipped.
                boolean containsExtraParams = (param.vrPurchase ||
                        param.accountId != null ||
                        param.obfuscatedProfileId != null ||
                        param.prorationMode != 0 ||
                        param.hasOffer);
                if (containsExtraParams && !libraryImpl.j) {
                    BillingLogger.warn("BillingClient",
                            "Current client doesn't support extra params for buy intent.");
                    libraryImpl.d(BillingResponse.EXTRA_PARAMS_NOT_SUPPORTED);
                }
                else {
                    if (skuList.size() > 1 && !libraryImpl.o) {
                        BillingLogger.warn("BillingClient",
                                "Current client doesn't support multi-item purchases.");
                        libraryImpl.d(BillingResponse.MULTI_ITEM_NOT_SUPPORTED);
                    }
                    else {
                        // Joins each SkuDetails' string form with ", " for the log line below and
                        // for the timeout and exception messages; one SKU gives just its own text.
                        String skusStr = "";
                        for (int i = 0; i < skuList.size(); i++) {
                            skusStr = skusStr + skuList.get(i);
                            if (i < skuList.size() - 1) {
                                skusStr = skusStr +  ", ";
                            }
                        }
                        String str = "Constructing buy intent for ";
                        // The length sum is only the starting capacity; StringBuilder grows if it
                        // is too short.
                        StringBuilder sb = new StringBuilder(skusStr.length() + 41 + skuItemType.length());
                        sb.append(str);
                        sb.append(skusStr);
                        sb.append(", item type: ");
                        sb.append(skuItemType);
                        BillingLogger.debug("BillingClient", sb.toString());

                        Future future;
                        // When j is set the request carries extraParams through BuyIntentCallable;
                        // otherwise a plain ServiceRequest is built from the SKU and its type.
                        if (libraryImpl.j) {
                            boolean subscriptionUpdate = libraryImpl.k;
                            boolean enableOneTimeProducts = libraryImpl.p;
                            String str2 = libraryImpl.b;
                            Bundle extraParams = new Bundle();
                            extraParams.putString("playBillingLibraryVersion", str2);
                            int i = param.prorationMode;
                            if (i != 0) {
                                extraParams.putInt("prorationMode", i);
                            }
                            if (!TextUtils.isEmpty(param.accountId)) {
                                extraParams.putString("accountId", param.accountId);
                            }
                            if (!TextUtils.isEmpty(param.obfuscatedProfileId)) {
                                extraParams.putString("obfuscatedProfileId",
                                        param.obfuscatedProfileId);
                            }
                            if (param.vrPurchase) {
                                extraParams.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList((String) null)));
                            }
                            if (!TextUtils.isEmpty(param.oldSkuPurchaseToken)) {
                                extraParams.putString("oldSkuPurchaseToken",
                                        param.oldSkuPurchaseToken);
                            }
                            if (!TextUtils.isEmpty((CharSequence) null)) {
                                extraParams.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty((CharSequence) null)) {
                                extraParams.putString("paymentsPurchaseParams", null);
                            }
                            // enablePendingPurchases is added only when both k and p are set.
                            if (subscriptionUpdate && enableOneTimeProducts) {
                                extraParams.putBoolean("enablePendingPurchases",
                                        true);
                            }
                            // Parallel lists, one slot per SKU in list order: offer tokens, offer
                            // ids, offer types and serialized doc ids. arrayList differs, getting
                            // only non-empty skuDetailsToken values, so its indexes need not match
                            // skuList.
                            ArrayList<String>           arrayList           = new ArrayList<>();
                            ArrayList<String>           arrayList2          = new ArrayList<>();
                            ArrayList<String>           arrayList3          = new ArrayList<>();
                            ArrayList<Integer>          arrayList4          = new ArrayList<>();
                            ArrayList<String>           arrayList5          = new ArrayList<>();
                            int                         skuListSize         = skuList.size();
                            boolean                     zHasOfferToken      = false;
                            boolean                     zHasOfferIds        = false;
                            int                         iHasOfferTypes      = 0;
                            boolean                     zHasSerializedDocId = false;
                            // Each flag turns true once any SKU has a non-empty or non-zero value,
                            // and only then is its list attached; e.g. offer types 0 and 2 set
                            // iHasOfferTypes to 1 and attach [0, 2], while all zeros attach
                            // nothing.
                            for (int d = 0; d < skuListSize; d++) {
                                SkuDetails skuDetail2 = skuList.get(d);
                                if (!skuDetail2.b.optString("skuDetailsToken").isEmpty()) {
                                    arrayList.add(skuDetail2.b.optString("skuDetailsToken"));
                                }
                                String originalJson = skuDetail2.a;
                                String offerIdToken = "";
                                // offer_id_token comes from parsing the raw JSON string a again,
                                // not from b; if parsing fails that SKU contributes an empty
                                // token.
                                try {
                                    offerIdToken =
                                            new JSONObject(originalJson).optString("offer_id_token");
                                } catch (JSONException ignored) {
                                }
                                String optString = skuDetail2.b.optString("offer_id");
                                int optInt = skuDetail2.b.optInt("offer_type");
                                String optString2 = skuDetail2.b.optString("serializedDocid");
                                arrayList2.add(offerIdToken);
                                zHasOfferToken |= !TextUtils.isEmpty(offerIdToken);
                                arrayList3.add(optString);
                                zHasOfferIds |= !TextUtils.isEmpty(optString);
                                arrayList4.add(optInt);
                                iHasOfferTypes |= optInt != 0 ? 1 : 0;
                                zHasSerializedDocId |= !TextUtils.isEmpty(optString2);
                                arrayList5.add(optString2);
                            }
                            if (!arrayList.isEmpty()) {
                                extraParams.putStringArrayList("skuDetailsTokens", arrayList);
                            }
                            // An offer token without the client's m flag ends the flow with
                            // ITEM_OFFER_NOT_SUPPORTED before any request is sent.
                            if (zHasOfferToken) {
                                if (!libraryImpl.m) {
                                    libraryImpl.d(BillingResponse.ITEM_OFFER_NOT_SUPPORTED);
                                    return;
                                } else {
                                    extraParams.putStringArrayList(
                                            "SKU_OFFER_ID_TOKEN_LIST",
                                            arrayList2);
                                }
                            }
                            if (zHasOfferIds) {
                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST",
                                        arrayList3);
                            }
                            if (iHasOfferTypes != 0) {
                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST",
                                        arrayList4);
                            }
                            if (zHasSerializedDocId) {
                                extraParams.putStringArrayList(
                                        "SKU_SERIALIZED_DOCID_LIST", arrayList5);
                            }
                            // Value handed to BuyIntentCallable: stays 6 unless a branch below
                            // picks 15, 9 or 7, tried in that order so the first matching
                            // condition wins.
                            int i2 = 6;
                            // z is reused below, so picking 15 needs both the n flag and a
                            // non-empty d().
                            boolean z = !TextUtils.isEmpty(skuDetails2.d());
                            if (z) {
                                extraParams.putString("skuPackageName", skuDetails2.d());
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("accountName", null);
                            }
                            if (skuList.size() > 1) {
                                ArrayList<String> skuNames = new ArrayList<>(skuList.size() - 1);
                                ArrayList<String> skuTypes = new ArrayList<>(skuList.size() - 1);
                                for (int j = 1; j < skuList.size(); j++) {
                                    skuNames.add(skuList.get(j).getSku());
                                    skuTypes.add(skuList.get(j).getType());
                                }
                                extraParams.putStringArrayList("additionalSkus", skuNames);
                                extraParams.putStringArrayList("additionalSkuTypes", skuTypes);
                            }
                            // The host Activity's own launch Intent may carry PROXY_PACKAGE; it is
                            // forwarded with that package's versionName, or with "package not
                            // found" when PackageManager has no such package.
                            if (!TextUtils.isEmpty(host.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = host.getIntent().getStringExtra("PROXY_PACKAGE");
                                extraParams.putString("proxyPackage", proxyPackage);
                                try {
                                    extraParams.putString(
                                            "proxyPackageVersion",
                                            libraryImpl.e.getPackageManager()
                                                    .getPackageInfo(proxyPackage, 0)
                                                    .versionName);
                                } catch (PackageManager.NameNotFoundException unused) {
                                    extraParams.putString(
                                            "proxyPackageVersion",
                                            "package not found");
                                }
                            }
                            // Pick the buy intent API version the connected service supports
                            if (libraryImpl.n && z) {
                                i2 = 15;
                            }

                            else if (libraryImpl.k) {
                                i2 = 9;
                            } else if (param.vrPurchase) {
                                i2 = 7;
                            }
                            // f returns the Future awaited below, and the same 5000 is then used
                            // as the wait limit in milliseconds.
                            future = libraryImpl.f(
                                    new BuyIntentCallable(libraryImpl, i2, skuDetails2, skuItemType, param, extraParams),
                                    5000L, null, libraryImpl.c);
                        }

                        else {
                            future = libraryImpl.f(
                                    new ServiceRequest(libraryImpl, skuDetails2, skuItemType),
                                    5000L, null, libraryImpl.c);
                        }
                        try {
                            // Blocks the calling thread for up to 5000 ms; if called on the main
                            // thread, the UI waits too.
                            Bundle result = (Bundle) future.get(5000L,
                                    TimeUnit.MILLISECONDS);
                            int responseCode = BillingLogger.getResponseCode(result, "BillingClient");
                            String debugMessage = BillingLogger.getDebugMessage(result, "BillingClient");
                            // Any non-zero code is wrapped with its debug message into a
                            // BillingResult for d, and no purchase screen opens.
                            if (responseCode != 0) {
                                StringBuilder sb3 = new StringBuilder(52);
                                sb3.append("Unable to buy item, Error response code: ");
                                sb3.append(responseCode);
                                BillingLogger.warn("BillingClient", sb3.toString());
                                BillingResult build = new BillingResult();
                                build.responseCode = responseCode;
                                build.debugMessage = debugMessage;
                                libraryImpl.d(build);
                            }
                            else {
                                // ProxyBillingActivity gets the PendingIntent under the same
                                // BUY_INTENT key; a Bundle without it yields a null extra.
                                Intent intent = new Intent(host, ProxyBillingActivity.class);
                                Parcelable pendingIntent = result.getParcelable("BUY_INTENT");
                                intent.putExtra("BUY_INTENT", (PendingIntent) pendingIntent);
                                host.startActivity(intent);
                                BillingResult okResult = BillingResponse.OK;
                            }
                        } catch (TimeoutException | CancellationException unused2) {
                            String valueOf = String.valueOf(skusStr);
                            StringBuilder sb4 = new StringBuilder(valueOf.length() + 68);
                            sb4.append("Time out while launching billing flow: ; for sku: ");
                            sb4.append(valueOf);
                            sb4.append("; try to reconnect");
                            BillingLogger.warn("BillingClient", sb4.toString());
                            libraryImpl.d(BillingResponse.SERVICE_TIMEOUT);
                        } catch (Exception unused3) {
                            String valueOf3 = String.valueOf(skusStr);
                            StringBuilder sb5 = new StringBuilder(valueOf3.length() + 69);
                            sb5.append("Exception while launching billing flow: ; for sku: ");
                            sb5.append(valueOf3);
                            sb5.append("; try to reconnect");
                            BillingLogger.warn("BillingClient", sb5.toString());
                            libraryImpl.d(BillingResponse.SERVICE_DISCONNECTED);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decrements the count for skuId in memory, then persists the whole map through
     * saveConsumables.
     */
    public void consume(String skuId){
        getConsumableCounts();  // make sure it's populated

        int newCount = getConsumableCount(skuId);
        // Math.max floors at zero: a stored 2 becomes 1, while a missing or 0 count stays 0 and is
        // still written as an entry.
        newCount = Math.max(0, --newCount);
        consumableCounts.put(skuId, newCount);
        saveConsumables();
    }

    /**
     * An SKU with no entry reads as 0, matching consume's floor.
     */
    public int getConsumableCount(String skuId){
        Integer num = getConsumableCounts().get(skuId);
        int retVal = 0;
        if(num != null){
            retVal = num.intValue();
        }
        return retVal;
    }

    /**
     * Loads once and caches: later calls return the same map without rereading RB_Consumables, so
     * callers that put into it change what saveConsumables writes. A missing preference gives an
     * empty map. A stored value is decoded by PayloadCodec then StringCodec, the reverse of
     * saveConsumables, and a null from Gson becomes an empty map; decoding or JSON errors are not
     * caught here.
     */
    public Map<String, Integer> getConsumableCounts(){
        if(consumableCounts != null){
            return consumableCounts;
        } else {
            String encodedPrefsConsumablesString = SessionManager.instance.getPrefs().getString("RB_Consumables", null);
            if(encodedPrefsConsumablesString != null) {
                String consumablesJSONString = StringCodec.decode(PayloadCodec.decode(encodedPrefsConsumablesString));

                Gson jsonMapper = new Gson();
                Type t = new TypeToken<HashMap<String, Integer>>(){}.getType();
                HashMap<String, Integer> counts = (HashMap<String, Integer>) jsonMapper.fromJson(consumablesJSONString, t);
                if(counts == null){
                    counts = new HashMap<>();
                }
                consumableCounts = counts;
            } else {
                consumableCounts = new HashMap<>();
            }
            return consumableCounts;
        }
    }

    /**
     * Writes the whole map each time under RB_Consumables, encoding with StringCodec first and
     * PayloadCodec second so getConsumableCounts can undo them in reverse order. apply updates the
     * in-memory preferences at once and writes to disk in the background, so no failure is
     * reported here.
     */
    public void saveConsumables() {
        Map<String, Integer> counts = getConsumableCounts();

        Gson jsonMapper = new Gson();
        String countsJSONString = jsonMapper.toJson(counts);

        String encodedCountsJSONString = PayloadCodec.encode(StringCodec.encode(countsJSONString));

        SharedPreferences.Editor editor = SessionManager.instance.getPrefs().edit();
        editor.putString("RB_Consumables", encodedCountsJSONString);
        editor.apply();
    }

    /**
     * Adds the SKU to the in-memory set first, so it counts as purchased even when saving fails;
     * an SKU already in the set changes nothing but still rewrites the preference. Errors while
     * saving are printed and swallowed, while errors loading the set on the first line propagate.
     */
    public void recordPurchase(String skuName){
        getPurchasedSkus().add(skuName);
        try {
            Set<String> purchasedSkus = getPurchasedSkus();
            Gson jsonMapper = new Gson();
            String purchasedJSONString = jsonMapper.toJson(purchasedSkus);
            String encodedPurchasedJSONString = PayloadCodec.encode(StringCodec.encode(purchasedJSONString));
            SharedPreferences.Editor editor = SessionManager.instance.getPrefs().edit();
            editor.putString("RB_Purchased", encodedPurchasedJSONString);
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same lazy load and cache as getConsumableCounts, under RB_Purchased, with a missing value or
     * a null from Gson giving an empty set. The returned set is the live field, so startConnection
     * clearing it and recordPurchase adding to it both act on the cached copy.
     */
    public Set<String> getPurchasedSkus(){
        if(purchasedSkus == null) {
            String encodedPrefsPurchasedString = SessionManager.instance.getPrefs().getString("RB_Purchased", null);
            if (encodedPrefsPurchasedString != null) {
                String purchasedJSONString = StringCodec.decode(PayloadCodec.decode(encodedPrefsPurchasedString));

                Gson jsonMapper = new Gson();
                Type t = new TypeToken<HashSet<String>>() {
                }.getType();
                HashSet<String> purchases = (HashSet<String>) jsonMapper.fromJson(purchasedJSONString, t);
                if (purchases == null) {
                    purchases = new HashSet<>();
                }
                purchasedSkus = purchases;
            } else {
                purchasedSkus = new HashSet<>();
            }
        }
        return purchasedSkus;
    }

    /**
     * Returns cached details when queryProductDetails has already stored them; otherwise it starts
     * another asynchronous query and returns null at once, so a caller has to ask again after the
     * callback has filled skuDetailsMap. Each miss starts a new query.
     */
    public SkuDetails getSkuDetails(String skuId){
        if(skuDetailsMap.containsKey(skuId)){
            return skuDetailsMap.get(skuId);
        }
        queryProductDetails();
        return null;
    }

    /**
     * Handles one purchase from the purchase listener or from the setup query. A JSON
     * purchaseState of 4 maps to 2 and the purchase is ignored; any other value, or a missing one
     * through the default 1, counts as 1. Every SKU is then recorded, even for purchases already
     * acknowledged, and only a purchase whose acknowledged field is false goes on to be consumed
     * or acknowledged.
     */
    public void handlePurchase(Purchase purchase) {
        int purchaseState = 1;
        if (purchase.c.optInt("purchaseState", 1) == 4) {
            purchaseState = 2;
        }
        if (purchaseState == 1) {
            // z becomes true if any SKU of the purchase is a test SKU; e.g. SKUs probundle1 and
            // refresh1 give true, so the whole purchase is consumed.
            boolean z = false;
            for(String string : purchase.getSkus()) {
                recordPurchase(string);
                if(testSkus.contains(string)){
                    z = true;
                }
            }
            // A missing acknowledged field counts as true, so such a purchase is only recorded.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                if (z) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // A null token throws out of handlePurchase to whichever caller is running it,
                    // skipping the remaining purchases in that caller's loop.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ConsumeParams consumeParams = new ConsumeParams();
                    consumeParams.purchaseToken = purchaseToken;
                    PurchaseTally purchaseTally = new PurchaseTally(this, purchase);
                    BillingClientImpl client = (BillingClientImpl) billingClient;
                    // When the client is not ready, PurchaseTally gets SERVICE_DISCONNECTED with
                    // the token straight away and no request is built.
                    if (!client.isReady()) {
                        purchaseTally.onResult(BillingResponse.SERVICE_DISCONNECTED, consumeParams.purchaseToken);
                        return;
                    }else if (((Future) client.f(
                            new ServiceRequest(client, consumeParams, purchaseTally),
                            30000L, new ConsumeTimeout(purchaseTally, consumeParams),
                            client.c())) == null) {
                        // When f returns null, PurchaseTally is called here with e() and the
                        // token; a non-null Future leaves the callback to the request, which was
                        // given ConsumeTimeout and 30000.
                        purchaseTally.onResult(client.e(), consumeParams.purchaseToken);
                        return;
                    } else {
                        return;
                    }
                }else{
                    // Acknowledge path: same null token rule as consuming, with
                    // PurchaseConsumeListener as the callback.
                    String purchaseToken = purchase.getPurchaseToken();
                    if(purchaseToken == null){
                        throw new IllegalArgumentException(
                                "Purchase token must be set");
                    }

                    AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                    acknowledgeParams.purchaseToken = purchaseToken;
                    PurchaseConsumeListener purchaseConsumeListener = new PurchaseConsumeListener(this, purchase);
                    BillingClientImpl client = (BillingClientImpl) billingClient;
                    // Checked in order: readiness, a non-empty token, then the client's k flag;
                    // each failure calls PurchaseConsumeListener once with its code and returns.
                    if (!client.isReady()) {
                        purchaseConsumeListener.onResult(BillingResponse.SERVICE_DISCONNECTED);
                        return;
                    } else {
                        // The token is already known to be non-null, so this catches the empty
                        // string with DEVELOPER_ERROR.
                        if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
                            BillingLogger.warn("BillingClient", "Please provide a valid purchase token.");
                            purchaseConsumeListener.onResult(BillingResponse.DEVELOPER_ERROR);
                            return;
                        }
                        if (!client.k) {
                            purchaseConsumeListener.onResult(BillingResponse.FEATURE_NOT_SUPPORTED);
                            return;
                        } else if (((Future) client.f(new ServiceRequest(client, acknowledgeParams, purchaseConsumeListener), 30000L, new AcknowledgeTimeout(purchaseConsumeListener), client.c())) == null) {
                            // As with consuming, a null from f means the callback is called here
                            // with e().
                            purchaseConsumeListener.onResult(client.e());
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests "inapp" details for the fixed SKU list; results arrive asynchronously, failures are
     * only logged, and a synchronous exception is printed and swallowed. Called after every
     * connection setup and on each getSkuDetails miss.
     */
    public void queryProductDetails(){
        skuIds.clear();
        skuIds.add("probundle1");
        skuIds.add("refresh1");
        skuIds.add("promote1");
        skuIds.add("android.test.purchased");

        try {
            // A copy, so the request's list is separate from skuIds, which the next call clears.
            final ArrayList skuList = new ArrayList(skuIds);
            SkuDetailsParams param = new SkuDetailsParams();
            param.skuType = "inapp";
            param.skusList = skuList;
            billingClient.querySkuDetailsAsync(param, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    if (billingResult.responseCode == 0 && skuDetailsList != null) {
                        Log.d(tag, "Retrieved Sku Details");
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.a();
                            Log.d(tag, sku + ", " + price);
                            // A later response replaces the earlier entry for the same SKU; SKUs
                            // absent from a response keep their old details.
                            skuDetailsMap.put(sku, skuDetails);
                        }
                    } else {
                        Log.d(tag, "Unable to retrieve sku details: " + billingResult.debugMessage);
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Connects the client and runs the setup listener in every outcome: straight away with OK when
     * already ready, CONNECTING when a is 1, SERVICE_DISCONNECTED when a is 3, and
     * SERVICE_UNAVAILABLE when binding cannot start. Only a successful bindService leaves the
     * listener with the BillingServiceConnection instead of calling it here. Called from the
     * constructor and from InitBillingRunnable.
     */
    public final void startConnection(){
        BillingClient billingClient = this.billingClient;
        ConnectionSetupListener connectionSetupListener = new ConnectionSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // The result argument is ignored and readiness is checked again here, so the
                // CONNECTING, SERVICE_UNAVAILABLE and SERVICE_DISCONNECTED cases all end with a
                // null purchase list and only notify and query details.
                BillingClientImpl billingClientImpl = (BillingClientImpl) BillingManager.this.billingClient;
                Purchase.PurchasesResult intermediate;
                if(!billingClientImpl.isReady()){
                    intermediate = new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
                }
                else if(TextUtils.isEmpty("inapp")){
                    BillingLogger.warn("BillingClient", "Please provide a valid SKU type.");
                    intermediate = new Purchase.PurchasesResult(BillingResponse.INVALID_SKU_TYPE, null);
                }
                else {
                    // The purchase query is awaited for up to 5000 ms on the thread running the
                    // listener; a timeout or cancellation gives SERVICE_TIMEOUT and any other
                    // exception ERROR, each with a null list.
                    Future future = billingClientImpl.f(new com.android.billingclient.api.c_2(billingClientImpl, "inapp"), 5000L, null, billingClientImpl.c);
                    try {
                        intermediate = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
                    }catch (TimeoutException | CancellationException unused) {
                        intermediate = new Purchase.PurchasesResult(BillingResponse.SERVICE_TIMEOUT, null);
                    } catch (Exception unused2) {
                        intermediate = new Purchase.PurchasesResult(BillingResponse.ERROR, null);
                    }
                }
                Purchase.PurchasesResult purchasesResult = intermediate;

                // Only a non-null list resets the purchased set: it is cleared in memory and
                // refilled by handlePurchase, and the preference is rewritten only when a purchase
                // gets recorded, so an empty list leaves RB_Purchased unchanged until the next
                // recordPurchase.
                if(purchasesResult.a != null) {
                    getPurchasedSkus().clear();
                    for (Purchase purchase : purchasesResult.a) {
                        handlePurchase(purchase);
                    }
                }
                // Observers hear about the loaded purchases before the product details request,
                // whose results land later.
                notifyOnMainThread();
                queryProductDetails();

            }
        };
        BillingClientImpl libraryImpl = (BillingClientImpl) billingClient;
        if(libraryImpl.isReady()){
            BillingLogger.debug("BillingClient", "Service connection is valid. No need to re-initialize.");
            connectionSetupListener.onSetupFinished(BillingResponse.OK);
        } else{
            // An a of 1 is the value set just before binding below, so a second call during
            // binding reports CONNECTING.
            if(libraryImpl.a == 1){
                BillingLogger.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                connectionSetupListener.onSetupFinished(BillingResponse.CONNECTING);
            } else{
                if(libraryImpl.a == 3){
                    BillingLogger.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    connectionSetupListener.onSetupFinished(BillingResponse.SERVICE_DISCONNECTED);
                } else{
                    // Set before registering and binding so overlapping calls take the CONNECTING
                    // branch; reset to 0 below if binding cannot start.
                    libraryImpl.a = 1;
                    PurchasesBroadcastManager broadcastManager = libraryImpl.d;
                    PurchasesReceiver registeredReceiver = (PurchasesReceiver) broadcastManager.receiver;
                    Context context = (Context) broadcastManager.context;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The registered flag keeps the PURCHASES_UPDATED receiver from being
                    // registered twice when setup is retried after a failure.
                    if(!registeredReceiver.registered){
                        context.registerReceiver((PurchasesReceiver) registeredReceiver.owner.receiver, intentFilter);
                        registeredReceiver.registered = true;
                    }
                    BillingLogger.debug("BillingClient", "Starting in-app billing setup.");
                    // g keeps the BillingServiceConnection that bindService below receives,
                    // carrying the setup listener.
                    libraryImpl.g = new BillingServiceConnection(libraryImpl, connectionSetupListener);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Only the first resolved service is used, and it must belong to
                    // com.android.vending and have a class name; any other result falls through to
                    // the unavailable path.
                    List<ResolveInfo> queryIntentServices = libraryImpl.e.getPackageManager().queryIntentServices(intent, 0);
                    if(queryIntentServices != null && !queryIntentServices.isEmpty()){
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                        if(serviceInfo != null){
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            if("com.android.vending".equals(packageName) && name != null){
                                ComponentName componentName = new ComponentName(packageName, name);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion",
                                        libraryImpl.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the method
                                // returns without calling the listener here.
                                if(libraryImpl.e.bindService(intent2, libraryImpl.g, 1)){
                                    BillingLogger.debug("BillingClient", "Service was bonded successfully.");
                                    return;
                                } else{
                                    BillingLogger.warn("BillingClient", "Connection to Billing service is blocked.");
                                }
                            } else{
                                BillingLogger.warn("BillingClient",
                                        "The device doesn't have valid Play Store.");
                            }
                        }
                    }
                    // Reached when no service resolves, its ServiceInfo is null, the package or
                    // name does not match, or bindService returns false; a goes back to 0 so a
                    // later startConnection tries again.
                    libraryImpl.a = 0;
                    BillingLogger.debug("BillingClient", "Billing service unavailable on device.");
                    connectionSetupListener.onSetupFinished(BillingResponse.SERVICE_UNAVAILABLE);
                }
            }
        }
    }

    /**
     * Posts to the main looper, so observers always run on the UI thread even when this is called
     * from another thread; each post sets the flag and notifies in the same Runnable, so each call
     * delivers one notification.
     */
    public final void notifyOnMainThread(){
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        markChanged(BillingManager.this);
                        BillingManager.this.notifyObservers();
                    }
                }
        );
    }

}
