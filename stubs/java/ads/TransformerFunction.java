// Stand-in for Google Mobile Ads internals: a pipeline step that applies a TaskTransformer
// (TransformerFunction).
package ads;

import com.google.android.gms.internal.ads.d7_2;

public class TransformerFunction implements d7_2 {
    private final TaskTransformer transformer;

    public TransformerFunction(TaskTransformer transformer, int kind) {
        this.transformer = transformer;
    }

    @Override
    public Object apply(Object value) {
        return transformer.transform(value);
    }
}
