/*
 * Mutable record pairing a command with its owning component, position and priority.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandEntry {
	public Command command;
	public Component owner;
	public int x;
	public int y;
	public int priority;


}
