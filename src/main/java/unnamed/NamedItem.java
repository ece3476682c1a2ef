package unnamed;

/**
 * Scroll bar around one component, carrying a name for debugging.
 */
public final class NamedItem extends ScrollBar {
    private final String name;

    public NamedItem(Component content, String name) {
        super(content, false);
        this.name = name;
    }

    public NamedItem(Component content, String name, boolean alwaysVisible, byte unused) {
        super(content, alwaysVisible);
        this.name = name;
    }

    public final String toString() {
        return name == null ? super.toString() : name;
    }
}
