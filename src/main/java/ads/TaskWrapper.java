/*
 * Supplies a PendingValue in one of two ways, set by which constructor ran. Mode 0 passes the
 * stored PendingValue, BundleResultTransform.INSTANCE and the stored executor to i7_2.p. Mode 1
 * submits a BundleTaskCallable holding this wrapper to the stored PendingValueExecutor. Every call
 * to get produces a new value.
 */
package ads;

import android.os.Bundle;

import com.google.android.gms.internal.ads.i7_2;

import java.util.concurrent.Executor;

public final class  TaskWrapper implements TaskSource<Object> {

    public final Object source;
    public final Object argument;
    public final int mode;

    public TaskWrapper (PendingValue source, Executor executor) {
        this.mode = 0;
        this.source = source;
        this.argument = executor;
    }


    public TaskWrapper (PendingValueExecutor executor, Bundle bundle) {
        this.mode = 1;
        this.source = executor;
        this.argument = bundle;
    }

    @Override
    public final PendingValue get() {
        switch (this.mode) {
            case 0:
            {
                return i7_2.p((PendingValue) this.source, BundleResultTransform.INSTANCE, ((Executor) this.argument));
            }
            // Any mode other than 0 takes this submit branch.
            default:
            {
                return ((PendingValueExecutor) this.source).submit(new BundleTaskCallable(this));
            }
        }
    }
}
