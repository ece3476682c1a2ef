/*
 * Filter that calls onPresence with its stored User and GroupSummary on each RosterListener given,
 * always returning true.
 */
package unnamed;

final class GroupContactEvent
implements Filter {
    private final User payload;
    private final GroupSummary arg;

    GroupContactEvent(User payload, GroupSummary groupSummary) {
        this.payload = payload;
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onPresence(this.payload, this.arg);
        return true;
    }
}
