// Stand-in for androidx's lifecycle event (androidx comes as AARs, which Maven leaves off the class
// path).
package androidx.lifecycle;

public enum d_2 {
    ON_PAUSE,
    ON_STOP
}
