/*
 * Abstract bottom soft-key bar. It starts hidden, cannot be selected and is one text line plus 4
 * pixels tall. It paints a gradient with the left command's label at its left edge and getParent's
 * label at its right, and dispatchCommand forwards commands to the canvas of the enclosing
 * PanelContainer.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class CommandScreen extends Widget {
static final Command selectCommand;

public abstract void initialize();

public abstract void handleRight(Command command);

public abstract void handleLeft(Command command);

public abstract Command getLeftCommand();

public abstract Command getParent();

public CommandScreen() {
    this.setVisible(false);
}

public boolean isSelectable() {
    return false;
}

public void onParentChanged(Widget parent) {
}

public void layoutSize() {
    this.setPreferredSize(100, this.getStyle().getLineHeight() + 4);
}

public final void dispatchCommand(Command command) {
    // The host's host must be a PanelContainer, or this cast throws ClassCastException.
    MainCanvas canvas = ((PanelContainer)this.host.getHost()).screenPanel;
    canvas.commandAction(command, canvas);
}

protected void paintOverlay(GraphicsContext g) {
    ImageUtil.fillVerticalGradient(g, 0, this.width, 0, this.height, 14211290, 10527912);
    g.setColor(1118481);
    g.drawLine(0, 0, this.width, 0);
    g.setColor(16777215);
    g.drawLine(1, 1, this.width, 1);
    g.setColor(0);
    if (this.getLeftCommand() != null) {
        TextRenderer.drawText(g, this.getLeftCommand().getLabel(), 2, this.height - 2, 36);
    }

    if (this.getParent() != null) {
        // Right-aligned against the full screen width minus 2, not this widget's width.
        TextRenderer.drawText(g, this.getParent().getLabel(), MainCanvas.screenWidth - 2, this.height - 2, 40);
    }

}

static {
    // Command type 4 is Command.OK, with priority 1.
    selectCommand = new Command("Select", 4, 1);
}
}
