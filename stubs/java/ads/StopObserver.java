// Stand-in for Google Mobile Ads internals: told after an ad view stopped (StopObserver).
package ads;

public interface StopObserver {
    void onStopped();
}
