// Stand-in for androidx's process lifecycle owner (androidx comes as AARs, which Maven leaves off
// the class path).
package androidx.lifecycle;

public final class m_2 {
    /**
     * Activities started.
     */
    public int a;
    /**
     * Activities resumed.
     */
    public int b;
    /**
     * ON_PAUSE sent.
     */
    public boolean c;
    /**
     * ON_STOP sent.
     */
    public boolean d;
    public final j_2 f = new j_2();
}
