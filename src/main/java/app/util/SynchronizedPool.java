package app.util;

public class SynchronizedPool<T> extends androidx.core.util.Pools.SimplePool<T> {

    /**
     * Both overrides take this lock, so calls to release and acquire never overlap.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(T instance) {
        synchronized(lock) {
            return super.release(instance);
        }
    }

    @Override
    public T acquire() {
        synchronized(lock) {
            return (T) super.acquire();
        }
    }
}
