/*
 * A sentinel that differs from every possible value, so a built value of null can still be told
 * apart from no value yet.
 */
package lazy;

public enum LazyState {
    /**
     * Held by SynchronizedLazy.value until the value is first built.
     */
    UNINITIALIZED
}
