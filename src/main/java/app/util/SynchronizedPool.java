package app.util;

public class SynchronizedPool<T> extends r.e_2 {

    /**
     * Both overrides take this lock, so calls to a and b never overlap.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public boolean a(Object instance) {
        synchronized(lock) {
            return super.a(instance);
        }
    }

    @Override
    public T b() {
        synchronized(lock) {
            return (T) super.b();
        }
    }
}
