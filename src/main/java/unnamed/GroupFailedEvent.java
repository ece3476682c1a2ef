/*
 * Filter that passes its stored text to onError2 on each GroupEventListener given, always
 * returning true.
 */
package unnamed;

final class GroupFailedEvent
implements Filter {
    private final String text;

    GroupFailedEvent(String string) {
        this.text = string;
    }

    public final boolean matches(Object object) {
        ((GroupEventListener)object).onError(this.text);
        return true;
    }
}
