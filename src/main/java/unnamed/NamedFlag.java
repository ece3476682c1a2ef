package unnamed;

/**
 * Stores a text and a boolean flag.
 */
public final class NamedFlag {
    public String text;
    public String tag;
    public boolean selected;

    /**
     * The tag is not set here and starts out null.
     */
    public NamedFlag(String key, boolean selected) {
        this.text = key;
        this.selected = selected;
    }

    public final String toString() {
        return this.text + " " + this.selected;
    }
}
