/*
 * A row with one icon button that announces a new version and invites a click for details. The
 * prompt listens to its own button, and an event with no command asks the app controller to show
 * the update alert.
 */
package unnamed;

public final class UpdatePrompt extends Widget implements ActionListener {
    private final IconSet button;
    private AppController screen;

    public UpdatePrompt(final AppController screen, final String version) {
        this.setGap(0, 1);
        this.setStateColor(7, -1);
        this.screen = screen;
        this.button = IconSet.create(GraphicsUtil.loadImage("/small/Palringo_black.png"), Strings.format("updateNewVersionConcat", version), Strings.get("updateClickForInfo"));
        this.button.setListener(this);
        this.addChild(this.button);
        this.requestLayout();
    }

    public final void handleCommand(final CommandEvent event) {
        // Only an event with no command opens the alert; events that carry a command are ignored.
        if (event.command == null) {
            this.screen.showUpdateAlert();
        }
    }
}
