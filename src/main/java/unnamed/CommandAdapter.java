/*
 * Listens for commands on a photo screen and switches the main controller back to chat when the
 * close command configured on that screen fires.
 */
package unnamed;

final class CommandAdapter implements CommandListener2 {
    private final MainController screen;
    private final PhotoScreen owner;

    CommandAdapter(final PhotoScreen owner, final MainController screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        if (commandEvent.command == this.owner.config.closeCommand) {
            this.screen.showChat();
        }
    }
}
