/*
 * A context entry that is also a context of its own. get returns the element only for a key equal
 * to its own, and fold applies the operation exactly once with itself. plus and minusKey are
 * passed to ContextDefaults with this element.
 */
package context;

import functions.FoldOperation;
import kotlin.jvm.internal.Intrinsics;
import support.ContextDefaults;

public abstract class ContextElement implements Element {
    public final ContextKey key;

    public ContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override
    public final Context plus(Context context) {
        return ContextDefaults.elementPlus(this, context);
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        // A lone element holds one member, so the operation runs once, with initial and this.
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public Context minusKey(ContextKey contextKey) {
        return ContextDefaults.elementMinusKey(this, contextKey);
    }

    @Override
    public Element get(ContextKey contextKey) {
        Intrinsics.checkNotNullParameter(contextKey, "key");
        // Keys are compared with equals, not by identity.
        if (Intrinsics.areEqual(getKey(), contextKey)) {
            return this;
        }
        return null;
    }
}
