/*
 * Filter that calls onRefresh2 on each GroupEventListener given and returns true.
 */
package unnamed;

final class GroupRemovedEvent
implements Filter {
    GroupRemovedEvent() {
    }

    public final boolean matches(Object object) {
        ((GroupEventListener)object).onRefresh();
        return true;
    }
}
