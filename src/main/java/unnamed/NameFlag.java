/*
 * Immutable pair of a text label and a boolean flag.
 */
package unnamed;

final class NameFlag {
    final String label;
    final boolean flag;

    public NameFlag(String text, boolean on) {
        this.label = text;
        this.flag = on;
    }
}
