/*
 * The static initializer scans Throwable's public methods once, at class load. It keeps the first
 * addSuppressed method whose single parameter is a Throwable in addSuppressedMethod. A second scan
 * over the same array looks for getSuppressed.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class Suppression {
    public static final Method addSuppressedMethod;

    static {
        Method method;
        Method method2;
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        int length = methods.length;
        int i = 0;
        // The loop ends with method set to a match, or to null after every entry is checked.
        while (true) {
            if (i >= length) {
                method = null;
                break;
            }
            method = methods[i];
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Only an overload with exactly one parameter of type Throwable matches; any other
                // addSuppressed is skipped.
                if ((parameterTypes.length == 1 ? parameterTypes[0] : null) == Throwable.class) {
                    break;
                }
            }
            i++;
        }
        // Null when Throwable offers no matching method.
        addSuppressedMethod = method;
        // Looks up getSuppressed; the result is not kept.
        int length2 = methods.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length2) {
                method2 = null;
                break;
            }
            method2 = methods[i2];
            if (Intrinsics.areEqual(method2.getName(), "getSuppressed")) {
                break;
            }
            i2++;
        }
    }
}
