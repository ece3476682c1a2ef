/*
 * Filter that hands its stored Vector and GroupSummary to onGroupsList on each RosterListener
 * given, then returns true.
 */
package unnamed;

import java.util.Vector;

final class ContactsArrivedEvent
implements Filter {
    private final Vector items;
    private final GroupSummary arg;

    ContactsArrivedEvent(Vector vector, GroupSummary groupSummary) {
        this.items = vector;
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onGroupsList(this.items, this.arg);
        return true;
    }
}
