/*
 * A visitor that passes its id to each ResultListener2 through handleTimestamp and accepts every
 * object.
 */
package unnamed;

public final class IdSetter implements Filter {
    private final long id;

    public final boolean matches(Object obj) {
        ((ResultListener2)obj).handleTimestamp(this.id);
        return true;
    }

    public IdSetter(long id) {
        this.id = id;
    }
}
