/*
 * Uses double-checked locking. The volatile value is read once without a lock, and only while it
 * still holds UNINITIALIZED does a caller take the lock and check again before running the
 * initializer.
 */
package lazy;

import functions.Callable;

/**
 * Builds its value once, on the first getValue call, whatever thread asks first.
 */
public final class SynchronizedLazy {
    private Callable initializer;
    public volatile Object value = LazyState.UNINITIALIZED;

    public SynchronizedLazy(Callable initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        // A single volatile read; a value that has been built, null included, is returned without
        // locking.
        Object current = this.value;
        if (current != LazyState.UNINITIALIZED) {
            return current;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have built the value while
            // this one waited.
            if (this.value == LazyState.UNINITIALIZED) {
                // If the initializer throws, value stays UNINITIALIZED and the initializer is
                // kept, so the next call tries again.
                this.value = this.initializer.get();
                // The initializer is no longer needed, and is not kept alive by this holder.
                this.initializer = null;
            }
            return this.value;
        }
    }
}
