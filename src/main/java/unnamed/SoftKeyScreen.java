package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Soft-key strip that shows the labels of a left and a right command.
 */
public abstract class SoftKeyScreen extends Component implements ComponentListener {

	/** Commands bound again by {@link #refreshSoftKeys}. */
	private Vector items;

	/** Soft keys do not take focus. */
	public SoftKeyScreen() {
		setFocusable(false);
	}

	public abstract void bindLeftCommand(Command command);

	public abstract void bindRightCommand(Command command);

	/** Stores both commands and binds them. */
	public final void setCommands(Command left, Command right) {
		if (commands == null) {
			commands = new Command[2];
		}
		commands[0] = left;
		commands[1] = right;
		bindRightCommand(left);
		bindLeftCommand(right);
	}

	/**
	 * Items are rebuilt on each show. refreshSoftKeys does nothing until this has run with a
	 * non-null result.
	 */
	public final void onShow2() {
		items = createItems();
	}

	/** Binds the commands from {@link #createItems} again. */
	public final void refreshSoftKeys() {
		if (items == null) {
			return;
		}
		// The first item is the left command and the second the right one; setCommands binds its
		// first argument with bindRightCommand, so they are passed in reverse to go back to their
		// own keys. Absent ones become null.
		setCommands((Command)(items.size() > 1 ? items.elementAt(1) : null), (Command)(items.size() > 0 ? items.elementAt(0) : null));
	}

	public void onChildChanged(Component child) {}

	/** @return command for the left soft-key, or null. */
	public abstract Command getLeftCommand();

	/** @return command for the right soft-key, or null. */
	public abstract Command getRightCommand();

	/** Forward a command to the central controller. */
	public final void dispatchCommand(Command command) {
		// A MenuCommand shown in the menu as its view is given as itself.
		if (command instanceof MenuCommandView) {
			command = ((MenuCommandView) command).command;
		}
		// The controller receives itself as the displayable argument.
		PanelCanvas host = display.getDisplay().listener;
		host.commandAction(command, host);
	}

	public Vector createItems() {
		return null;
	}

	/**
	 * Each label gets half the width and is centred vertically, so a height of 30 with a 14-pixel
	 * font gives y 8.
	 */
	protected void paintBackground(GraphicsWrapper g) {
		g.setColor(0);
		if (getLeftCommand() != null) {
			GraphicsUtil.drawEllipsizedTextAuto(g, layout, getLeftCommand().getLabel(), 2, (height - layout.getFontHeight()) / 2, width / 2, 48);
		}
		if (getRightCommand() != null) {
			GraphicsUtil.drawEllipsizedTextAuto(g, layout, getRightCommand().getLabel(), width / 2 + 2, (height - layout.getFontHeight())
					/ 2, width / 2, 48);
		}
	}
}
