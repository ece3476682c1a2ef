/*
 * Mutable holder of a command with its source item, index and data.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandEvent
{
	public Command command;
	
	public Component item;
	
	public int index;
	
	public Object data;
	
	public CommandEvent()
	{
	}
}
