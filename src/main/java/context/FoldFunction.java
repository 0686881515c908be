package context;

import functions.FoldOperation;
import kotlin.jvm.internal.Intrinsics;

public final class FoldFunction implements FoldOperation {
    public final int kind;

    public FoldFunction(int i) {
        this.kind = i;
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
                VpnService2 vpnService2 = (VpnService2) obj2;
                Intrinsics.checkNotNullParameter(context, "acc");
                // Removing the same key first makes the added element replace an existing one
                // instead of duplicating it.
                Context minusKey = context.minusKey(vpnService2.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (minusKey == emptyContext) {
                    return vpnService2;
                }
                // An element stored under ElementKey is moved to the outermost position, so it
                // stays in front after every merge.
                Interceptor interceptor = (Interceptor) minusKey.get(ElementKey.INSTANCE);
                if (interceptor == null) {
                    return new CombinedContext(vpnService2, minusKey);
                }
                Context minusKey2 = minusKey.minusKey(ElementKey.INSTANCE);
                return minusKey2 == emptyContext ? new CombinedContext(interceptor, vpnService2) : new CombinedContext(interceptor, new CombinedContext(vpnService2, minusKey2));
        }
    }
}
