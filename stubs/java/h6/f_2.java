// Stand-in for Google Play In-App Review: one call to the Play Store's review service (h6.f_2).
package h6;

public class f_2 {
    public f_2(h_2 service, k6.h_2<?> source, k6.h_2<?> result) {
    }
}
