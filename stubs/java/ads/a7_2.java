// Stand-in for Google Mobile Ads: the mediation adapter list (a7_2), empty.
package ads;

public class a7_2 {
}
