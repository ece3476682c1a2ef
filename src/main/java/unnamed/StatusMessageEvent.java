/*
 * Filter that passes its stored User and text to onMessageText on each RosterListener given,
 * always returning true.
 */
package unnamed;

final class StatusMessageEvent
implements Filter {
    private final User payload;
    private final String text;

    StatusMessageEvent(User payload, String string) {
        this.payload = payload;
        this.text = string;
    }

    public final boolean matches(Object object) {
        ((RosterListener)object).onMessageText(this.payload, this.text);
        return true;
    }
}
