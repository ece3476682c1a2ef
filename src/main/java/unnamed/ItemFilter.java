/*
 * A visitor that hands its bridge to each ResultListener2 through handleResult and accepts every
 * object.
 */
package unnamed;

public final class ItemFilter implements Filter {
    private final Bridge target;

    public final boolean matches(Object obj) {
        ((ResultListener2)obj).handleResult(this.target);
        return true;
    }

    public ItemFilter(Bridge bridge) {
        this.target = bridge;
    }
}
