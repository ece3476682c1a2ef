/*
 * Filter that calls onContactUpdate with its stored User and GroupSummary on each RosterListener
 * given, always returning true.
 */
package unnamed;

final class ContactUpdateEvent
implements Filter {
    private final User payload;
    private final GroupSummary arg;

    ContactUpdateEvent(User payload, GroupSummary groupSummary) {
        this.payload = payload;
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onContactUpdate(this.payload, this.arg);
        return true;
    }
}
