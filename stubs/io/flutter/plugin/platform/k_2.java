// Stand-in for a Flutter platform view holder (Flutter's engine is not served here): records the
// flag it is given.
package io.flutter.plugin.platform;

public final class k_2 {
    public Boolean flag;

    public void e(boolean flag) {
        this.flag = flag;
    }
}
