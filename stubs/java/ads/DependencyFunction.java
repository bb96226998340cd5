// Stand-in for Google Mobile Ads internals: a pipeline step whose result is another pending
// value's (DependencyFunction).
package ads;

import com.google.android.gms.internal.ads.d7_2;

public class DependencyFunction implements d7_2 {
    private final PendingValue<?> dependency;

    public DependencyFunction(PendingValue<?> dependency, int kind) {
        this.dependency = dependency;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return dependency.get();
    }
}
