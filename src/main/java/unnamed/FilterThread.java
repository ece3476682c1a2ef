/*
 * Runs a ChatListScreen member refresh off the calling thread: it collects the members, then adds
 * them through the filter. Any Throwable is swallowed, so a failed refresh leaves the screen as it
 * was.
 */
package unnamed;

import java.util.Vector;

final class FilterThread extends Thread {
    private final ChatListScreen screen;
    private UserFilter filter;

    public FilterThread(ChatListScreen screen, UserFilter filter) {
        this.screen = screen;
        this.filter = filter;
    }

    public final void run() {
        try {
            Vector entries = ChatListScreen.collectMembers(this.screen);
            this.screen.addMembers(entries, this.filter);
        } catch (Throwable throwable) {
        }
    }
}
