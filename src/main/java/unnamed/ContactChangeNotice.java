/*
 * Filter that passes its stored User to onResult on each ItemCallback given, always returning
 * true.
 */
package unnamed;

final class ContactChangeNotice
implements Filter {
    private final User payload;

    ContactChangeNotice(User payload) {
        this.payload = payload;
    }

    public final boolean matches(Object object) {
        ((ItemCallback)object).onResult(this.payload);
        return true;
    }
}
