/*
 * Base for two-argument lambdas that report an arity of 2. When a completion is set, toString uses
 * the superclass. Otherwise it prints the class's first generic interface, with the
 * "kotlin.jvm.functions." prefix removed.
 */
package runtime;

import context.Completion;
import internal.Arity;
import kotlin.jvm.internal.Intrinsics;
import internal.Reflection;

public abstract class LambdaBase extends FunctionBase implements Arity {

    public final int arity = 2;

    public LambdaBase(Completion completion) {
        super(completion);
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        if (completion != null) {
            return super.toString();
        }
        Reflection.factory.getClass();
        String rendered = getClass().getGenericInterfaces()[0].toString();
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function2<…>"
            // becomes "Function2<…>".
            rendered = rendered.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(...)");
        return rendered;
    }
}
