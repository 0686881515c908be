/*
 * Represents a context as a chain of nodes, each adding one element in front of the context built
 * before it. get walks the chain outermost first, while fold visits it innermost first. minusKey
 * rebuilds only the part in front of the removed element and reuses the unchanged tail.
 */
package context;

import functions.FoldOperation;

import support.ContextDefaults;

/**
 * A context of two or more elements: element is the outermost one and left holds the rest.
 */
public final class CombinedContext implements Context {
    public final Element element;
    public final Context left;

    public CombinedContext(Element element, Context left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public final Element get(ContextKey contextKey) {
        Context current = this;
        // Walks the chain in a loop rather than by recursion, checking each node's element; the
        // last left is a plain element and is asked directly.
        while (current instanceof CombinedContext) {
            CombinedContext combined = (CombinedContext) current;
            Element found = combined.element.get(contextKey);
            if (found != null) {
                return found;
            }
            current = combined.left;
        }
        return current.get(contextKey);
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        // The innermost element comes first, so elements are visited in the order they were added.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final Context minusKey(ContextKey contextKey) {
        // An element under the key is removed by returning what lay behind it; removing b's key
        // from [a, b] returns a itself.
        if (this.element.get(contextKey) != null) {
            return this.left;
        }
        Context newLeft = this.left.minusKey(contextKey);
        // Nothing was removed further in, so the same object is returned and no node is built.
        if (newLeft == this.left) {
            return this;
        }
        // When only this element remains, it stands alone instead of wrapping an empty context.
        return newLeft == EmptyContext.INSTANCE ? this.element : new CombinedContext(this.element, newLeft);
    }

    @Override
    public final Context plus(Context context) {
        return ContextDefaults.elementPlus(this, context);
    }

    @Override
    public final String toString() {
        return "[" + fold("", new FoldFunction(0)) + "]";
    }
}
