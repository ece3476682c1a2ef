/*
 * Filter that passes its stored GroupSummary to onResult on each ItemCallback given, always
 * returning true.
 */
package unnamed;

final class GroupStoredEvent
implements Filter {
    private final GroupSummary arg;

    GroupStoredEvent(GroupSummary groupSummary) {
        this.arg = groupSummary;
    }

    public final boolean matches(Object object) {
        ((ItemCallback)object).onResult(this.arg);
        return true;
    }
}
