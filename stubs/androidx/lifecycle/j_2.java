// Stand-in for androidx's lifecycle registry (androidx comes as AARs, which Maven leaves off the
// class path): records the events it gets, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class j_2 {
    public final List<d_2> events = new ArrayList<>();

    public void a(d_2 event) {
        this.events.add(event);
    }
}
