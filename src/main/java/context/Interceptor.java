package context;

/**
 * The element stored under ElementKey; combining keeps it outermost.
 */
public interface Interceptor extends Element {
}
