// Stand-in for Google Play Billing: the results the client hands out, with the public response
// codes (-3 timeout, -2 feature not supported, -1 disconnected, 0 OK, 2 service unavailable,
// 5 developer error, 6 error).
package billing;

/**
 * Of Play Billing's public response codes, user cancelled (1), billing unavailable (3), item
 * unavailable (4), already owned (7) and not owned (8) have no result here.
 */
public class BillingResponse {
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = of(-2, "Feature not supported.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = of(-2, "Subscriptions not supported.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = of(-2, "Extra params not supported.");
    public static final BillingResult MULTI_ITEM_NOT_SUPPORTED = of(-2, "Multi-item purchases not supported.");
    public static final BillingResult ITEM_OFFER_NOT_SUPPORTED = of(-2, "Item offers not supported.");
    public static final BillingResult SERVICE_UNAVAILABLE = of(2, "Billing service unavailable on device.");
    public static final BillingResult DEVELOPER_ERROR = of(5, "Invalid purchase token.");
    public static final BillingResult INVALID_SKU_TYPE = of(5, "Invalid SKU type.");
    public static final BillingResult CONNECTING = of(5, "Client is already connecting.");
    public static final BillingResult ERROR = of(6, "An internal error occurred.");

    private static BillingResult of(int code, String message) {
        BillingResult result = new BillingResult();
        result.responseCode = code;
        result.debugMessage = message;
        return result;
    }
}
