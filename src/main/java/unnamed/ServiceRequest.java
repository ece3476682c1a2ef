/*
 * Filter that passes its stored name to onMessage on each GroupEventListener given, always
 * returning true.
 */
package unnamed;

public final class ServiceRequest
implements Filter {
    private final String name;

    public ServiceRequest(String string) {
        this.name = string;
    }

    public final boolean matches(Object object) {
        ((GroupEventListener)object).onMessage(this.name);
        return true;
    }
}
