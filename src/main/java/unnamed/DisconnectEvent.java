/*
 * Filter that calls onDisconnect on each RosterListener given and returns true.
 */
package unnamed;

final class DisconnectEvent
implements Filter {
    DisconnectEvent() {
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onDisconnect();
        return true;
    }
}
