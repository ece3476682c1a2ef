/*
 * Filter that calls onGroupRemoved with its stored GroupSummary on each GroupEventListener given,
 * always returning true.
 */
package unnamed;

final class GroupCreatedEvent
implements Filter {
    private final GroupSummary arg;

    GroupCreatedEvent(GroupSummary groupSummary) {
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((GroupEventListener)object).onGroupRemoved(this.arg);
        return true;
    }
}
