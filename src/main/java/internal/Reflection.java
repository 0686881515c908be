/*
 * Holds one Kotlin ReflectionFactory, created when the class is initialized and shared by every
 * user.
 */
package internal;

import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {
    public static final ReflectionFactory factory = new ReflectionFactory();
}
