/*
 * A marker type with no methods; any object, such as an anonymous instance, can serve as a key.
 */
package context;

public interface ContextKey {
}
