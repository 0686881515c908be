/*
 * Two fold operations, chosen by kind. Kind 0 joins elements into a string separated by ", ". Any
 * other kind adds an element to an accumulated context: the element's old key is dropped first. An
 * Interceptor found under ElementKey is lifted to the first argument of the outer CombinedContext.
 */
package context;

import functions.FoldOperation;
import kotlin.jvm.internal.Intrinsics;

public final class FoldFunction implements FoldOperation {
    public final int kind;

    public FoldFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object next) {
        switch (this.kind) {
            case 0:
                String joined = (String) acc;
                Intrinsics.checkNotNullParameter(joined, "acc");
                // Example: acc "" with A gives "A", then "A" with B gives "A, B", so no separator
                // leads.
                return joined.length() == 0 ? next.toString() : joined + ", " + next;
            default:
                Context context = (Context) acc;
                Element element = (Element) next;
                Intrinsics.checkNotNullParameter(context, "acc");
                // Removing the element's key first means an element whose key is already present
                // replaces the old one instead of sitting beside it.
                Context remaining = context.minusKey(element.getKey());
                // When nothing else remains, the element alone is the result.
                if (remaining == EmptyContext.INSTANCE) {
                    return element;
                }
                Interceptor interceptor = (Interceptor) remaining.get(ElementKey.INSTANCE);
                if (interceptor == null) {
                    return new CombinedContext(element, remaining);
                }
                Context rest = remaining.minusKey(ElementKey.INSTANCE);
                return rest == EmptyContext.INSTANCE ? new CombinedContext(interceptor, element) : new CombinedContext(interceptor, new CombinedContext(element, rest));
        }
    }
}
