// Stand-in for the tunnel backend's statistics (the native backend is not served here).
package com.wireguard.android.backend;

import crypto.Key;

import java.util.HashMap;

import stats.TrafficStats;

public final class Statistics {
    /**
     * Each peer's public key with its counters; the host's side reports handshakes and traffic
     * into the live entries.
     */
    public final HashMap<Key, TrafficStats> a = new HashMap<>();
}
