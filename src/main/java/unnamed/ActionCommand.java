/*
 * Text label that, on a command event whose command is null, asks the target to show account
 * details for its stored screen.
 */
package unnamed;

final class ActionCommand extends TextLabel implements CommandListener2 {

	private final MainController target;
	private final Screen action;
	ActionCommand(String label, 
		MainController target, Screen action) {
		super(label);
		this.target = target;
		this.action = action;	
	}

	public final void onCommand(CommandEvent ev) {
		if (ev.command == null) {
			target.showAccountDetails(action);
		}
	}		
}
