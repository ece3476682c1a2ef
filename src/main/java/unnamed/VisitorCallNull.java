/*
 * Filter that calls onContactUpdate with its User and a null group on each RosterListener it
 * visits, always returning true.
 */
package unnamed;

public final class VisitorCallNull
implements Filter {
    private final User payload;

    public VisitorCallNull(User payload) {
        this.payload = payload;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onContactUpdate(this.payload, null);
        return true;
    }
}
