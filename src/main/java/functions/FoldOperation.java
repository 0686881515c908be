/*
 * Each call returns the new accumulated value, which the next step receives as acc.
 */
package functions;

/**
 * One step of a fold: combines the value so far with the next element.
 */
public interface FoldOperation {
    Object invoke(Object acc, Object element);
}
