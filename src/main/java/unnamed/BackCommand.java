package unnamed;

/**
 * The close command of the image view: the main screen is shown again.
 */
final class BackCommand implements CommandListener2 {
    private final ImageViewScreen screen;
    private final AppController app;

    BackCommand(ImageViewScreen screen, AppController app) {
        this.screen = screen;
        this.app = app;
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == screen.cmds.closeCommand) {
            app.showListPanel();
        }
    }
}
