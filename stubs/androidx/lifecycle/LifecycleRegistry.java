// Stand-in for androidx's lifecycle registry (androidx comes as AARs, which Maven leaves off the
// class path): records the events it gets, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleRegistry {
    public final List<Lifecycle.Event> events = new ArrayList<>();

    /**
     * Only records the event; androidx moves the state and notifies observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        this.events.add(event);
    }
}
