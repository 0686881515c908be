// Stand-in for the native tunnel backend and its network device, which are not served here. It
// keeps the tunnel's state and per-peer statistics and moves no packets.
package com.wireguard.android.backend;

import android.content.Context;

import stats.TrafficStats;

import tunnel.ConfigException;
import tunnel.ServerConfig;

public final class GoBackend {
    public final Context context;
    private int state = 1;
    private final Statistics statistics = new Statistics();

    public GoBackend(Context context) {
        this.context = context;
    }

    /**
     * The tunnel's state: 1 down, 3 up.
     */
    public synchronized int b(Tunnel tunnel) {
        return this.state;
    }

    public synchronized Statistics c(Tunnel tunnel) {
        return this.statistics;
    }

    /**
     * State 3 brings the tunnel up with config, with fresh counters for its peer; any other state
     * brings it down.
     */
    public synchronized void d(int state, Tunnel tunnel, ServerConfig config) {
        this.statistics.a.clear();
        if (state == 3) {
            if (config == null) {
                this.state = 1;
                throw new ConfigException("No config");
            }
            this.statistics.a.put(config.publicKey, new TrafficStats());
            this.state = 3;
        } else {
            this.state = 1;
        }
    }
}
