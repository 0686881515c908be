// Stand-in for the tunnel backend's statistics (the native backend is not served here).
package com.wireguard.android.backend;

import com.wireguard.crypto.Key;

import java.util.HashMap;

public final class Statistics {
    /**
     * Each peer's public key with its counters; the host's side reports handshakes and traffic
     * into the live entries.
     */
    public final HashMap<Key, PeerStats> peers = new HashMap<>();

    /**
     * One peer's counters.
     */
    public static final class PeerStats {
        public volatile long rxBytes;
        public volatile long txBytes;
        /**
         * Epoch ms of the peer's latest handshake; null while there has been none.
         */
        public volatile Long lastHandshake;
    }
}
