/*
 * Reports how many arguments a function takes; a two-argument Function2 lambda reports 2.
 */
package internal;

public interface Arity {
    int getArity();
}
