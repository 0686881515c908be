package context;

/**
 * An element of a context, itself a context holding only itself.
 */
public interface VpnService2 extends Context {
    ContextKey getKey();
}
