// Stand-in for Google Mobile Ads: the settings client factory (tr0).
package ads;

public class tr0 {
}
