/*
 * A non-focusable bar that paints labels for a left and a right command. Subclasses supply and
 * store the commands. dispatchCommand hands a command to the canvas of the screen currently shown
 * by the owner.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class SoftKeyPanel extends Component {
    /**
     * One shared OK-type "Select" command with priority 1.
     */
    static final Command selectCommand;
    static {
        selectCommand = new Command("Select", Command.OK, 1);
    }

    public SoftKeyPanel() {
        setFocusable(false);
    }

    public abstract void setLeftCommand(Command selectionCommand);

    public abstract void setRightCommand(Command selectionCommand);

    public void onChildAdded(Component child) {
    }

    public abstract Command getLeftCommand();

    public abstract Command getRightCommand();

    public abstract void onShow();

    /**
     * The current screen must be an ItemOwner. Its canvas is passed both as the handler and as the
     * source argument.
     */
    public final void dispatchCommand(Command action) {
        CommandAction commandListener;
        commandListener = ((ItemOwner) owner.getCurrent()).canvas;
        commandListener.commandAction(action, commandListener);
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * Paints a vertical gradient with a dark top line and a white highlight below it. Each command
     * label is centred vertically in its half of the width, and a null command leaves its half
     * blank.
     */
    protected void paint(final Graphics2 g) {
        TextRenderer.drawGradient(g, 0, width, 0, height, 14211290, 10527912);
        g.setColor(0x111111);
        g.drawLine(0, 0, width, 0);
        g.setColor(0xFFFFFF);
        g.drawLine(1, 1, width, 1);
        g.setColor(0);
        if (getLeftCommand() != null) {
            TextRenderer.drawText(g, font, getLeftCommand().getLabel(), 2, (height - font.getLineHeight()) / 2, width / 2);
        }
        if (getRightCommand() != null) {
            TextRenderer.drawText(g, font, getRightCommand().getLabel(), (width / 2) + 2, (height - font.getLineHeight()) / 2, width / 2);
        }
    }
}
