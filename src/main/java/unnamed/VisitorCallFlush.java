/*
 * Filter that calls onDisconnect on each RosterListener given and returns true.
 */
package unnamed;

final class VisitorCallFlush
implements Filter {
    VisitorCallFlush() {
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onDisconnect();
        return true;
    }
}
