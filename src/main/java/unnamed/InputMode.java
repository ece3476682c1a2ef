/*
 * Defines a fixed set of five input modes with private construction, so these constants are the
 * only instances. toString turns each mode into its on-screen indicator label; only the native
 * mode's label comes from translations.
 */
package unnamed;

public final class InputMode {

    public static final InputMode UPPERCASE = new InputMode(0);
    public static final InputMode LOWERCASE = new InputMode(1);
    public static final InputMode CAPITALIZED = new InputMode(2);
    public static final InputMode NUMERIC = new InputMode(3);
    public static final InputMode NATIVE = new InputMode(4);

    /**
     * Mode identity is decided by this code; toString compares codes, not references.
     */
    private int code;
    private InputMode(int code) {
        this.code = code;
    }

    public final String toString() {
        String label = null;
        if (UPPERCASE.code == this.code) {
            return "ABC";
        } else if (LOWERCASE.code == this.code) {
            return "abc";
        } else if (CAPITALIZED.code == this.code) {
            return "Abc";
        } else if (NUMERIC.code == this.code) {
            return "123";
        } else {
            if (NATIVE.code == this.code) {
                // Looked up on every call, so a change of language shows on the next toString.
                label = Translations.translate("nativeTextInputLabel");
            } else {
                StringBuffer buffer;
                (buffer = new StringBuffer()).append("").append(this.code);
                label = buffer.toString();
            }

            return label;
        }
    }

}
