/*
 * Shared ValueConsumer that ignores its argument apart from casting it to Bundle.
 */
package ads;

import android.os.Bundle;

public final class BundleNoOpConsumer implements ValueConsumer {
    public static final ValueConsumer NO_OP = new BundleNoOpConsumer();

    @Override
    public final void accept(Object object) {
        Bundle bundle = (Bundle) object;
        return;
    }
}
