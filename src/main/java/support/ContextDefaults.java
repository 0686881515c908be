/*
 * Shared implementations of adding to and removing from a context: elementPlus folds the added
 * context into the base with FoldFunction(1), and elementMinusKey compares a single element's key
 * with equals.
 */
package support;

import context.Context;
import context.ContextKey;
import context.EmptyContext;
import context.FoldFunction;
import context.Element;

public abstract class ContextDefaults {
    /**
     * Adds each element of context to base; an element under a key that base holds replaces it.
     */
    public static Context elementPlus(Context base, Context context) {
        // Adding an element under a's key to [a, b] yields [b, a2], as the context test expects;
        // adding the empty context returns base itself.
        return context == EmptyContext.INSTANCE ? base : (Context) context.fold(base, new FoldFunction(1));
    }

    public static Context elementMinusKey(Element element, ContextKey contextKey) {
        // For keys that do not override equals, only the same key object matches.
        return element.getKey().equals(contextKey) ? EmptyContext.INSTANCE : element;
    }
}
