/*
 * One shared key instance, so every Interceptor is stored under the same key.
 */
package context;

public final class ElementKey implements ContextKey {
    public static final ElementKey INSTANCE = new ElementKey();
}
