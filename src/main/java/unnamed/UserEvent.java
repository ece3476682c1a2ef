/*
 * Filter that calls onContactUpdate with its User and a null group on each RosterListener it
 * visits, always returning true.
 */
package unnamed;

public final class UserEvent
implements Filter {
    private final User payload;

    public UserEvent(User payload) {
        this.payload = payload;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onContactUpdate(this.payload, null);
        return true;
    }
}
