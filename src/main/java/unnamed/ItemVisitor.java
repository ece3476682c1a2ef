/*
 * Refreshes each visited item and reports every one as a match.
 */
package unnamed;

final class ItemVisitor implements Filter
{
    public final boolean matches(final Object o) {
        ((Refreshable)o).refresh3();
        return true;
    }
}
