/*
 * Holds default Settings with all three fields null, and a mutable current slot.
 */
package runtime;

import embedding.Settings;

public abstract class Defaults {
    public static final Settings DEFAULT_SETTINGS = new Settings(null, null, null);

    public static Settings currentSettings;
}
