/*
 * Filter that hands its stored Vector and GroupSummary to onContactsList on each RosterListener
 * given, then returns true.
 */
package unnamed;

import java.util.Vector;

final class GroupContactsEvent
implements Filter {
    private final Vector items;
    private final GroupSummary arg;

    GroupContactsEvent(Vector vector, GroupSummary groupSummary) {
        this.items = vector;
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onContactsList(this.items, this.arg);
        return true;
    }
}
