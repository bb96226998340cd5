// Stand-in for Google Mobile Ads internals: the listeners told when an ad click is cancelled
// (CancelListenerGroup).
package ads;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CancelListenerGroup {
    public final List<Object> listeners = new ArrayList<>();

    public void forEachListener(Consumer<Object> action) {
        for (Object listener : new ArrayList<>(listeners)) {
            action.accept(listener);
        }
    }
}
