// Stand-in for Google Mobile Ads internals: told when an ad view stops (StopListener).
package ads;

public interface StopListener {
    void onStop();
}
