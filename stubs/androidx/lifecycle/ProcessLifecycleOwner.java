// Stand-in for androidx's process lifecycle owner (androidx comes as AARs, which Maven leaves off
// the class path).
package androidx.lifecycle;

/**
 * Nothing here updates these fields, unlike androidx, which counts activity callbacks.
 */
public final class ProcessLifecycleOwner {
    /**
     * Activities started.
     */
    public int startedCounter;
    /**
     * Activities resumed.
     */
    public int resumedCounter;
    /**
     * ON_PAUSE sent.
     */
    public boolean pauseSent;
    /**
     * ON_STOP sent.
     */
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
