// Stand-in for the tunnel backend's per-peer counters (the native backend is not served here).
package stats;

public final class TrafficStats {
    public volatile long rxBytes;
    public volatile long txBytes;
    /**
     * Epoch ms of the peer's latest handshake; null while there has been none.
     */
    public volatile Long lastHandshake;
}
