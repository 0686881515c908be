// Stand-in for Flutter's loader settings (Flutter's engine is not served here): three values.
package embedding;

public final class Settings {
    public final Object first;
    public final Object second;
    public final Object third;

    public Settings(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
