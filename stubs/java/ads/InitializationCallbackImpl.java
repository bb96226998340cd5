// Stand-in for Google Mobile Ads internals: receives the adapters' initialisation status
// (InitializationCallbackImpl); no adapter exists here.
package ads;

import java.util.List;

public class InitializationCallbackImpl extends InitializationCallbackStub {
    public void onInitializationFinished(List statusList) {
    }
}
