/*
 * Kind 0 wraps a nested holder of kind 1 in inner. Any other kind stores a plain Object and
 * creates a four-thread pool with PoolThreadFactory. instance is volatile so a holder stored by
 * one thread is seen by others.
 */
package executor;

import support.ContextDefaults;

import java.util.concurrent.Executors;

public final class ExecutorHolder extends ContextDefaults {
    public static volatile ExecutorHolder instance;
    public final Object inner;

    public ExecutorHolder(int kind) {
        switch (kind) {
            case 1:
                this.inner = new Object();
                // The pool is created but not kept.
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;
            default:
                this.inner = new ExecutorHolder(1);
                return;
        }
    }
}
