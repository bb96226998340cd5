// Stand-in for Google Play Billing: the parameters of a product-details query (SkuDetailsParams).
package billing;

import java.util.List;

public class SkuDetailsParams {
    public String skuType;
    public List<String> skusList;
}
