package unnamed;

/**
 * The input settings of the root build's own text fields: whether they edit with the
 * application's input method, and the input mode they start in, which the MIDlet saves when it
 * is destroyed and reads back at the next start.
 */
public final class TextMode {
    public static boolean passwordMode;
    public static int defaultConstraints;

    /** The input mode to save: the one the text fields use now. */
    public static int getSavedKey() {
        return defaultConstraints;
    }
}
