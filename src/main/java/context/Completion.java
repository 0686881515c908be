package context;

/**
 * What a function hands its result on to when it finishes.
 */
public interface Completion {
}
