/*
 * Supplies a long value and resolves a NavigationEntry forward or backward.
 */
package unnamed;

public interface ValueProvider {
    public long getValue();

    public NavigationEntry resolveEntry(boolean forward);
}
