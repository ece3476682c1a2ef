/*
 * Wraps one command so that a true result first sets the shared contact manager's listener flags
 * and then passes the command to its owner; a false result does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandAction implements BooleanListener {
	private final Command command;

	public CommandAction(CommandHandler owner, Command c) {
		this.owner = owner;
		command = c;
	}

	public final void onResult(boolean flag) {
		if (flag) {
			SharedContactManager.getInstance().listener.configure(true, true, false);
			owner.onCommand(command);
		}
	}
	
	private final CommandHandler owner;

}
