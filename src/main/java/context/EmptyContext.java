/*
 * The neutral context, used through the shared INSTANCE. Adding a context to it returns that
 * context, and removing a key or folding leaves it unchanged. A lookup finds nothing. FoldFunction
 * compares against INSTANCE with ==, so no other instance should stand for the empty context.
 */
package context;

import functions.FoldOperation;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements Context, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Context plus(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Empty plus x is x itself, with no new combined context.
        return context;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        // Holds no elements, so the operation is not called and the initial value is returned
        // unchanged.
        return initial;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Context minusKey(ContextKey contextKey) {
        Intrinsics.checkNotNullParameter(contextKey, "key");
        return this;
    }

    @Override
    public final Element get(ContextKey contextKey) {
        Intrinsics.checkNotNullParameter(contextKey, "key");
        return null;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
