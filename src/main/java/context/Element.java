/*
 * Adds getKey, the key under which an element is stored when contexts are combined.
 */
package context;

/**
 * An element of a context, itself a context holding only itself.
 */
public interface Element extends Context {
    ContextKey getKey();
}
