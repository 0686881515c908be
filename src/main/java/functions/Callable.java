/*
 * A no-argument function that returns an Object; unlike java.util.concurrent.Callable, get
 * declares no checked exception.
 */
package functions;

/**
 * A task that produces a value; a task with only a side effect returns null.
 */
public interface Callable {
    Object get();
}
