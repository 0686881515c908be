// Stand-in for the native tunnel backend and its network device, which are not served here. It
// keeps the tunnel's state and per-peer statistics and moves no packets.
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;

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
    public synchronized int getState(Tunnel tunnel) {
        // The tunnel argument is ignored, so every tunnel shares one state, unlike the real
        // backend, which reports down for any tunnel but its current one.
        return this.state;
    }

    public synchronized Statistics getStatistics(Tunnel tunnel) {
        return this.statistics;
    }

    /**
     * State 3 brings the tunnel up with config, with fresh counters for its peer; any other state
     * brings it down.
     */
    public synchronized void setState(int state, Tunnel tunnel, Config config) {
        this.statistics.peers.clear();
        if (state == 3) {
            if (config == null) {
                this.state = 1;
                throw new BadConfigException("No config");
            }
            this.statistics.peers.put(config.publicKey, new Statistics.PeerStats());
            this.state = 3;
        } else {
            this.state = 1;
        }
    }
}
