/*
 * Filter that passes its stored User to onResult on each ItemCallback given, always returning
 * true.
 */
package unnamed;

final class VisitorNotifyListener
implements Filter {
    private final User payload;

    VisitorNotifyListener(User payload) {
        this.payload = payload;
    }

    public final boolean matches(Object object) {
        ((ItemCallback)object).onResult(this.payload);
        return true;
    }
}
