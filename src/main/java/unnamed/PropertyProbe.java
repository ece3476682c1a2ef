package unnamed;

/**
 * A system property that may hold a cell field, and whether its value is hexadecimal.
 */
final class PropertyProbe {
    final String label;
    final boolean enabled;

    PropertyProbe(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
}
