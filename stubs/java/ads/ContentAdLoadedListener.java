// Stand-in for Google Mobile Ads internals: told when a content ad has loaded
// (ContentAdLoadedListener).
package ads;

public interface ContentAdLoadedListener {
    void onContentAdLoaded(ContentAdInterface contentAd);
}
