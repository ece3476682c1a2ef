/*
 * An LCDUI Command that carries its own label, display priority and flags, plus a lazily created
 * list of child commands; each constructor sets a different subset of these fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class SubCommand extends Command {
	
	Vector subCommands;

	public int priority;

	public String label;

	int labelId;

	public boolean enabled;

	boolean visible;

	public boolean selectable;

	public SubCommand() {
		// Only this constructor sets visible to true; the others leave it false.
		super("", Command.ITEM, 1);
		visible = true;
	}

	public SubCommand(String label, int type, int commandPriority,	int priority) {
		super(label, type, commandPriority);
		this.priority = priority;
		this.label = label;
		// Only this constructor sets labelId, looking the label up in string table 0 of the global
		// context.
		this.labelId = GlobalState.context.getStrings(0).lookupId(label);
	}
	
	public SubCommand(String label) {
		// Type 4 is Command.OK in MIDP.
		super(label, 4, 1);
		this.priority = 15;
		this.label = label;
		this.selectable = true;
	}
	
	/**
	 * Changes only this field; the label passed to the Command superclass stays as it was.
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void clearSubCommands() {
		if (subCommands != null) {
			subCommands.removeAllElements();
		}
	}

	public final void addSubCommand(Command subCommand) {
		// The vector is created on the first add, and clearSubCommands empties it but keeps it.
		if (subCommands == null) {
			subCommands = new Vector();
		}

		subCommands.addElement(subCommand);
	}

	public final boolean hasSubCommands() {
		if (subCommands != null && subCommands.size() > 0) {
			return true;
		}
		return false;
	}
}
