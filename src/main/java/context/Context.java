/*
 * Contexts are combined, searched and trimmed by key, and fold reaches each element in turn.
 */
package context;

import functions.FoldOperation;

/**
 * An indexed set of elements, one per key.
 */
public interface Context {
    Context plus(Context context);

    Object fold(Object initial, FoldOperation operation);

    Context minusKey(ContextKey contextKey);

    Element get(ContextKey contextKey);
}
