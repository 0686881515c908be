package context;

import functions.FoldOperation;
import kotlin.jvm.internal.Intrinsics;

public final class FoldFunction implements FoldOperation {
    public final int kind;

    public FoldFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "acc");
                return str.length() == 0 ? obj2.toString() : str + ", " + obj2;
            default:
                Context context = (Context) obj;
                Element element = (Element) obj2;
                Intrinsics.checkNotNullParameter(context, "acc");
                // Removing the same key first makes the added element replace an existing one
                // instead of duplicating it.
                Context minusKey = context.minusKey(element.getKey());
                if (minusKey == EmptyContext.INSTANCE) {
                    return element;
                }
                // An element stored under ElementKey is moved to the outermost position, so it
                // stays in front after every merge.
                Interceptor interceptor = (Interceptor) minusKey.get(ElementKey.INSTANCE);
                if (interceptor == null) {
                    return new CombinedContext(element, minusKey);
                }
                Context minusKey2 = minusKey.minusKey(ElementKey.INSTANCE);
                return minusKey2 == EmptyContext.INSTANCE ? new CombinedContext(interceptor, element) : new CombinedContext(interceptor, new CombinedContext(element, minusKey2));
        }
    }
}
