package hwstylusfeature1;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the stylus feature package's table of pressure sensitivity levels, UI percentage
 * to engine value. The package is not on this host, so the table is empty and every value passes
 * through unchanged.
 */
public final class PressureSensitivityMap {
    public static final List<Entry> ENTRIES = Collections.emptyList();

    private PressureSensitivityMap() {
    }

    /**
     * One level: its UI percentage and the engine's value for it.
     */
    public static final class Entry {
        private final float uiValue;

        private final float engineValue;

        public Entry(float uiValue, float engineValue) {
            this.uiValue = uiValue;
            this.engineValue = engineValue;
        }

        public float getUiValue() {
            return uiValue;
        }

        public float getEngineValue() {
            return engineValue;
        }
    }
}
