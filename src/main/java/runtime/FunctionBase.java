/*
 * Holds the completion a function continues into, fixed when the function is constructed.
 */
package runtime;

import context.Completion;

/**
 * Base of a function that may continue into a completion; completion is null when there is none.
 */
public abstract class FunctionBase {
    public final Completion completion;

    public FunctionBase(Completion completion) {
        this.completion = completion;
    }
}
